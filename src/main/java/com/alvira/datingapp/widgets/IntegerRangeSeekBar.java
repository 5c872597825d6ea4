/*
 * RangeSeekBar of Integer values whose XML constructor copies min and max bounds from styleable
 * attributes into both the current and default fields of the base class.
 */
package com.alvira.datingapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.appogee.mdates.R;

public class IntegerRangeSeekBar extends RangeSeekBar<Integer> {

    public IntegerRangeSeekBar(Context context) {
        super(context);
    }

    public IntegerRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the XML constructor sets the INTEGER type; the one-argument constructor leaves the
        // base class value.
        type = ValueType.INTEGER;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IntegerRangeSeekBar);
        for (int i = 0, ii = array.getIndexCount(); i < ii; i++) {
            int index = array.getIndex(i);
            // Cases match styleable indices 0 and 1; getIndex yields only attributes present in
            // XML, so each value read is the one given there.
            switch (index) {
                case 0:
                    minValue = array.getInteger(index, 100);
                    defaultMinValue = array.getInteger(index, 100);
                    break;
                case 1:
                    maxValue = array.getInteger(index, 1);
                    defaultMaxValue = array.getInteger(index, 1);
                    break;
            }
        }
        array.recycle();
    }
}
