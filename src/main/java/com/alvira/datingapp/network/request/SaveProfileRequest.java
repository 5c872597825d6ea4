/*
 * Turns a user and its profile into the parameters of a POST to the profile-saving endpoint, and
 * parses the response back into a user. Profile lists are sent as JSON strings, and passwords are
 * sent only as MD5 hex digests.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.api.response.parser.UserParser;
import com.alvira.datingapp.date.Md5Util;
import com.google.gson.Gson;

public final class SaveProfileRequest extends ApiRequest<User> {

    public SaveProfileRequest(Context context, User user) {
        super(context, "POST", "/user/saveProfile", new UserParser(), false);
        String aboutMe;
        addStringParam("email", user.getEmail());
        addStringParam("username", user.getName());
        addStringParam("birthday", user.getBirthday());
        aboutMe = user.getProfile().getAboutMe();
        // A missing about-me text is sent as an empty string rather than as null.
        if (aboutMe == null) {
            aboutMe = "";
        }
        addStringParam("aboutMe", aboutMe);

        addParam("gender", user.getProfile().getGender());
        // Gson serialises the interests and the languages, so each one is sent as a single JSON
        // string.
        addStringParam("interests", new Gson().toJson(user.getProfile().getInterests()));
        addStringParam("language", new Gson().toJson(user.getProfile().getLanguages()));
        addParam("relationship", user.getProfile().getRelationship());
        addParam("smoker", user.getProfile().getSmoker());
        addParam("height", user.getProfile().getHeight());
        addParam("childs", user.getProfile().getChilds());
        addParam("figure", user.getProfile().getFigure());
        addParam("alcoholic", user.getProfile().getAlcoholic());
        addParam("qualification", user.getProfile().getQualification());
        addParam("occupation", user.getProfile().getOccupation());
        // Password fields are added only when a new password is given; the current password is
        // also sent only if the user already has one and it is not empty.
        if (!TextUtils.isEmpty(user.getNewPassword())) {
            addStringParam("newPassword", Md5Util.md5Hex(user.getNewPassword()));
            if (user.hasPassword() && !TextUtils.isEmpty(user.getCurrentPassword())) {
                addStringParam("password", Md5Util.md5Hex(user.getCurrentPassword()));
            }
        }
    }
}
