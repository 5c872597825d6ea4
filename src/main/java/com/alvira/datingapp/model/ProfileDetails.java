/*
 * Holds a user's profile answers for Gson. aboutMe is free text, interests is a list of interest
 * ids, languages is a list of strings, and every other attribute is a single int. Each setter
 * stores its value as given with no range check, so the meaning and range of each int code lies
 * outside this class. The two lists start empty and their setters replace them rather than copy
 * them.
 */
package com.alvira.datingapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ProfileDetails {
    @SerializedName("aboutMe")
    private String aboutMe = "";
    @SerializedName("alcoholic")
    private int alcoholic;
    @SerializedName("childs")
    private int childs;
    @SerializedName("figure")
    private int figure;
    @SerializedName("gender")
    private int gender;
    @SerializedName("height")
    private int height;
    /**
     * Because the lists start empty, getInterests and getLanguages return a list rather than null
     * for a freshly built object. The setters reject null through Kotlin's Intrinsics check.
     */
    @NotNull
    @SerializedName("interests")
    private ArrayList<Integer> interests = new ArrayList<>();
    /**
     * The JSON key is the singular "language", while the field and its accessors use the plural.
     */
    @NotNull
    @SerializedName("language")
    private ArrayList<String> languages = new ArrayList<>();
    @SerializedName("occupation")
    private int occupation;
    @SerializedName("qualification")
    private int qualification;
    @SerializedName("relationship")
    private int relationship;
    @SerializedName("smoker")
    private int smoker;

    public final String getAboutMe() {
        return this.aboutMe;
    }

    public final void setAlcoholic(int alcoholic) {
        this.alcoholic = alcoholic;
    }

    public final void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up here
     * too.
     */
    public final void setInterests(@NotNull ArrayList<Integer> interests) {
        Intrinsics.checkParameterIsNotNull(interests, "<set-?>");
        this.interests = interests;
    }

    public final int getAlcoholic() {
        return this.alcoholic;
    }

    public final void setLanguages(@NotNull ArrayList<String> languages) {
        Intrinsics.checkParameterIsNotNull(languages, "<set-?>");
        this.languages = languages;
    }

    public final void setChilds(int childs) {
        this.childs = childs;
    }

    public final int getChilds() {
        return this.childs;
    }

    public final void setFigure(int figure) {
        this.figure = figure;
    }

    public final int getFigure() {
        return this.figure;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final int getGender() {
        return this.gender;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    /**
     * Returns the live list, so adding to it changes this profile directly.
     */
    @NotNull
    public final ArrayList<Integer> getInterests() {
        return this.interests;
    }

    public final void setQualification(int qualification) {
        this.qualification = qualification;
    }

    @NotNull
    public final ArrayList<String> getLanguages() {
        return this.languages;
    }

    public final void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public final int getOccupation() {
        return this.occupation;
    }

    public final void setSmoker(int smoker) {
        this.smoker = smoker;
    }

    public final int getQualification() {
        return this.qualification;
    }

    public final int getRelationship() {
        return this.relationship;
    }

    public final int getSmoker() {
        return this.smoker;
    }
}
