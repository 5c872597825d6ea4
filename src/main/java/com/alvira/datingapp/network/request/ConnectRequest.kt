/*
 * Builds the GET request to the connect endpoint, which ties this device to an account and parses
 * the reply into a User. The constructor adds the login type plus the device, app, locale and
 * timezone parameters. It also adds any attribution values stored on the app state's client. The
 * setters then add parameters for a token, a sign-up or a login, and they must be called before
 * the request is sent.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import android.text.TextUtils
import com.alvira.datingapp.auth.social.LoginType
import com.alvira.datingapp.model.User
import com.alvira.datingapp.model.enums.Gender
import com.alvira.datingapp.state.AppState
import com.alvira.datingapp.api.response.parser.UserParser
import com.alvira.datingapp.date.Md5Util
import com.alvira.datingapp.date.DateUtils
import com.alvira.datingapp.date.DeviceIdUtil
import com.alvira.datingapp.date.DisplayUtil
import java.util.Locale

/**
 * Connects the device with a user account and returns the user.
 */
class ConnectRequest(context: Context, private var connectType: LoginType) : ApiRequest<User>(context, "GET", "/auth/newConnect", UserParser(), false) {

    /**
     * Each optional value is added only when TextUtils.isEmpty is false, so null or empty values
     * leave their key out entirely instead of sending a blank.
     */
    init {
        addStringParam("loginType", connectType.type)
        addStringParam("deviceId", DeviceIdUtil.instance.getAndroidId(context))
        addParam("osClient", 2)
        addParam("whitelabelId", 5)
        addParam("versionApp", 37)
        addStringParam("locale", Locale.getDefault().language)
        addParam("pixelDensity", DisplayUtil.instance.getDensityDpi(context))
        addStringParam("timezone", DateUtils.getTimeZoneOffset())
        addParam("backendVersion", 12)
        addParam("isWebDownload", false)
        val client = AppState.Companion.get(context).client
        if (!TextUtils.isEmpty(client.token)) {
            addStringParam("registerId", client.token)
        }
        if (!TextUtils.isEmpty(client.gpsAdid)) {
            // The advertising ID is sent as uppercase MD5 hex under its own key, not as the raw
            // value.
            addStringParam("gps_adid_upper_md5", Md5Util.md5Hex(client.gpsAdid).uppercase())
        }
        if (!TextUtils.isEmpty(client.adid)) {
            addStringParam("adid", client.adid)
        }
        if (!TextUtils.isEmpty(client.trackerName)) {
            addStringParam("trackerName", client.trackerName)
        }
    }

    /**
     * Adds a token next to the login type chosen in the constructor.
     */
    fun setToken(token: String) {
        addStringParam("token", token)
    }

    /**
     * Sets the registration data; the password is sent as an MD5 hash.
     */
    fun setAccountDetails(email: String, password: String, username: String, gender: Gender, birthday: String?) {
        addStringParam("email", email)
        // Only the MD5 hex of the password is sent; the plain text is never added as a parameter.
        addStringParam("password", Md5Util.md5Hex(password))
        addStringParam("username", username)
        // Gender is sent as its numeric id, not its name.
        addParam("gender", gender.id)
        addStringParam("birthday", birthday)
    }

    /**
     * Sets the login identity and the MD5 hash of the password.
     */
    fun setLoginCredentials(email: String, password: String) {
        addStringParam("ident", email)
        addStringParam("password", Md5Util.md5Hex(password))
    }
}
