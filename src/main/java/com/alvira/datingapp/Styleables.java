package com.alvira.datingapp;

import com.appogee.mdates.R;

/** The attribute arrays the widgets read by index (res/values/attrs.xml keeps the index order). */
public final class Styleables {
    public static final int[] IntegerRangeSeekBar = R.styleable.IntegerRangeSeekBar;
    public static final int[] NetworkImage = R.styleable.NetworkImage;
    public static final int[] RoundActionButton = R.styleable.RoundActionButton;
}
