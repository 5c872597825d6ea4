/*
 * Models a user profile filled by Gson from JSON, with identity, location, coins, images, search
 * filter, profile details, interaction state and a list of per-item free allowances. Most members
 * get or set one field, and setters store the given reference as is. The free-item methods match
 * ShopItem ids against the freeItems list, reading or using up a unit of the first match.
 * isProfileComplete decides whether the name, email and birthday strings are filled in.
 */
package com.alvira.datingapp.model;

import android.text.TextUtils;

import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.model.enums.InteractionType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

public final class User {
    @SerializedName("birthday")
    private String birthday = "1993-05-14";
    @SerializedName("city")
    private String city = "";

    /**
     * The JSON key is "coinsCount" while the field is coins; getCoinsCount and setCoinsCount use
     * it.
     */
    @SerializedName("coinsCount")
    private int coins;
    @SerializedName("country")
    private String country = "";

    @SerializedName("email")
    private String email = "";
    /**
     * Neither token field has a SerializedName annotation, so Gson matches them under their field
     * names; getNewPassword/setNewPassword use sessionToken and
     * getCurrentPassword/setCurrentPassword use refreshToken.
     */
    private String sessionToken = "";
    private String refreshToken = "";
    @SerializedName("filter")
    private SearchPreferences filter = new SearchPreferences();
    @SerializedName("freeItems")
    private ArrayList<ItemCount> freeItems = new ArrayList<>();
    @SerializedName("gender")
    private Gender gender = Gender.MALE;
    @SerializedName("hasPassword")
    private boolean hasPassword = true;
    @SerializedName("images")
    private ArrayList<String> images = new ArrayList<>();
    @SerializedName("isOnline")
    private boolean online;
    @SerializedName("isregistration")
    private boolean registration;
    @SerializedName("isSupport")
    private boolean support;
    @SerializedName("name")
    private String name = "";
    @SerializedName("profile")
    private ProfileDetails profile = new ProfileDetails();
    @SerializedName("state")
    private InteractionType state = InteractionType.NONE;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("userId")
    private String userId = "";

    public final String getBirthday() {
        return this.birthday;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final SearchPreferences getFilter() {
        return this.filter;
    }

    public final Gender getGender() {
        return this.gender;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this User.
     */
    public final ArrayList<String> getImages() {
        return this.images;
    }

    public final String getNewPassword() {
        return this.sessionToken;
    }

    public final String getCurrentPassword() {
        return this.refreshToken;
    }

    public final ProfileDetails getProfile() {
        return this.profile;
    }

    public final InteractionType getState() {
        return this.state;
    }

    public final boolean isSupport() {
        return this.support;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isOnline() {
        return this.online;
    }

    public final boolean isRegistration() {
        return this.registration;
    }

    public final void setBirthday(String str) {
        this.birthday = str;
    }

    public final void setCoinsCount(int i) {
        this.coins = i;
    }

    public final void setCity(String str) {
        this.city = str;
    }

    public final void setCountry(String str) {
        this.country = str;
    }

    public final void setEmail(String str) {
        this.email = str;
    }

    public final void setUserId(String str) {
        this.userId = str;
    }

    public final void setFilter(SearchPreferences searchPreferences) {
        this.filter = searchPreferences;
    }

    public final void setGender(Gender gender) {
        this.gender = gender;
    }

    public final void setImages(ArrayList<String> arrayList) {
        this.images = arrayList;
    }

    public final void setNewPassword(String str) {
        this.sessionToken = str;
    }

    public final void setCurrentPassword(String str) {
        this.refreshToken = str;
    }

    public final void setState(InteractionType interactionType) {
        this.state = interactionType;
    }

    public final void setSupport(boolean z) {
        this.support = z;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setOnline(boolean z) {
        this.online = z;
    }

    public final void setFreeItems(ArrayList<ItemCount> arrayList) {
        this.freeItems = arrayList;
    }

    public final int getFreeItemCount(ShopItem shopItem) {
        // A shop item with no free allowance returns 0 without searching, even if freeItems has an
        // entry for its id.
        if (shopItem.getFreeItems() > 0) {
            for (ItemCount itemCount : this.freeItems) {
                // Only the first entry with a matching id counts; with entries (id 3, count 2)
                // then (id 3, count 5), the result for item 3 is 2.
                if (itemCount.getId() == shopItem.getId()) {
                    return itemCount.getCount();
                }
            }
        }
        return 0;
    }

    public final int getCoinsCount() {
        return this.coins;
    }

    // Uses up one free unit of the first matching item, if any is left
    public final boolean consumeFreeItem(ShopItem shopItem) {
        boolean z = false;
        // Same guard as getFreeItemCount, so an item with no free allowance always returns false
        // and changes nothing.
        if (shopItem.getFreeItems() > 0) {
            Iterator<ItemCount> it = this.freeItems.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ItemCount next = it.next();
                // The loop ends at the first id match even if its count is 0, so a later entry
                // with the same id is never used.
                if (next.getId() == shopItem.getId()) {
                    // Example: count 2 becomes 1 and returns true; count 0 stays 0 and returns
                    // false, so the count never goes below zero.
                    if (next.getCount() > 0) {
                        z = true;
                    }
                    if (z) {
                        next.setCount(next.getCount() - 1);
                    }
                    break;
                }
            }
        }
        return z;
    }

    public final boolean hasPassword() {
        return this.hasPassword;
    }

    public final boolean isProfileComplete() {
        // birthday has a non-empty default, so a new User only needs name and email set to count
        // as complete.
        if (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(this.birthday)) {
            return true;
        }
        return false;
    }
}
