/*
 * Builds the GET request to the device registration endpoint and parses the reply into an
 * AttributionInfo. It sends the same device, app, locale and timezone parameters as the connect
 * request but no login type. Attribution values are read from the client passed in rather than
 * from app state.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import android.text.TextUtils
import com.alvira.datingapp.model.AttributionInfo
import com.alvira.datingapp.api.response.parser.ClientParser
import com.alvira.datingapp.date.Md5Util
import com.alvira.datingapp.date.DateUtils
import com.alvira.datingapp.date.DeviceIdUtil
import com.alvira.datingapp.date.DisplayUtil
import java.util.Locale

class RegisterDeviceRequest(context: Context, client: AttributionInfo) : ApiRequest<AttributionInfo>(context, "GET", "/auth/registerDevice", ClientParser(), false) {

    /**
     * Optional values follow the connect request's rule: each key is added only when its value is
     * non-empty.
     */
    init {
        addStringParam("deviceId", DeviceIdUtil.instance.getAndroidId(context))
        addParam("osClient", 2)
        addParam("whitelabelId", 5)
        addParam("versionApp", 37)
        addStringParam("locale", Locale.getDefault().language)
        addParam("pixelDensity", DisplayUtil.instance.getDensityDpi(context))
        addStringParam("timezone", DateUtils.getTimeZoneOffset())
        addParam("backendVersion", 12)
        addParam("isWebDownload", false)
        if (!TextUtils.isEmpty(client.token)) {
            addStringParam("registerId", client.token)
        }
        if (!TextUtils.isEmpty(client.gpsAdid)) {
            // The advertising ID is sent as uppercase MD5 hex, matching the connect request.
            addStringParam("gps_adid_upper_md5", Md5Util.md5Hex(client.gpsAdid).uppercase())
        }
        if (!TextUtils.isEmpty(client.adid)) {
            addStringParam("adid", client.adid)
        }
        if (!TextUtils.isEmpty(client.trackerName)) {
            addStringParam("trackerName", client.trackerName)
        }
    }
}
