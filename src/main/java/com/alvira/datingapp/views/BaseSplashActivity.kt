/*
 * Base for splash screens that sign users in through Facebook or Google and then route them on. A
 * login connector reports a token or an email and password. createConnectorCallback turns that
 * into a ConnectRequest run by UserInteractor; for a new registration it first writes the device
 * location into the user's filter and saves the user in AppState. The connector and location
 * provider are kept in fields because onActivityResult and onRequestPermissionsResult forward
 * their results to them.
 */
package com.alvira.datingapp.views

import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.alvira.datingapp.chat.ResultCallback
import com.alvira.datingapp.chat.UserInteractor
import com.alvira.datingapp.model.User
import com.alvira.datingapp.state.AppState
import com.alvira.datingapp.date.GeocoderUtil
import com.alvira.datingapp.location.LocationProvider
import com.alvira.datingapp.auth.social.FacebookLogin
import com.alvira.datingapp.auth.social.GoogleLogin
import com.alvira.datingapp.auth.social.LoginType
import com.alvira.datingapp.auth.social.SocialLogin
import com.alvira.datingapp.auth.social.SocialLoginListener
import com.alvira.datingapp.network.request.ConnectRequest
import com.google.android.gms.maps.model.LatLng

open class BaseSplashActivity : AppCompatActivity() {

    /**
     * The most recently created connector; each loginWith or loginWithGoogle call for a Facebook
     * or Google login replaces it.
     */
    private var authConnector: SocialLogin? = null
    /**
     * Set only during the registration location step.
     */
    private var locationProvider: LocationProvider? = null

    /**
     * Lets the one-tap prompt run at most once per activity instance; nothing here resets it.
     */
    private var oneTapRequested: Boolean = false

    /**
     * The listener ends with deliver(user) on success, or with fail(null) when the connector
     * fails, gives no usable credentials, or the request reaches onBeforeFailure.
     */
    private fun createConnectorCallback(loginType: LoginType, listener: ResultCallback<User>): SocialLoginListener {
        return object : SocialLoginListener {
            override fun onSuccess(token: String?, email: String?, password: String?) {
                var request : ConnectRequest? = null
                // A token takes precedence; email and password are used only without one, and then
                // the request type is LOGIN whatever loginType was passed.
                if(!TextUtils.isEmpty(token)){
                    request = ConnectRequest(this@BaseSplashActivity, loginType)
                    request.setToken(token!!)
                }else if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)){
                    request = ConnectRequest(this@BaseSplashActivity, LoginType.LOGIN)
                    request.setLoginCredentials(email!!, password!!);
                }
                if(request == null){
                    listener.fail(null)
                }else{
                    val user = UserInteractor(this@BaseSplashActivity)
                    user.executeUserRequest(request, object : ResultCallback<User>(false){
                        override fun onFirstItem(item: User) {
                            // Every outcome of the location step delivers the user, but only a
                            // found location updates the filter and saves the user in AppState.
                            if(item.isRegistration){
                                locationProvider = LocationProvider(this@BaseSplashActivity)
                                locationProvider!!.requestLocation(object : LocationProvider.LocationCallback {
                                    override fun onLocation(latlng: LatLng) {
                                        val address = GeocoderUtil.instance.getAddressFromLocation(this@BaseSplashActivity, latlng)
                                        item.filter.latitude = latlng.latitude
                                        item.filter.longitude = latlng.longitude
                                        // A null address leaves city and country as empty strings,
                                        // while the coordinates are still stored.
                                        item.filter.city = address?.locality?:""
                                        item.filter.country = address?.countryCode?:""
                                        val state = AppState.Companion.get(this@BaseSplashActivity)
                                        state.user = item
                                        state.save();
                                        listener.deliver(item)
                                    }

                                    override fun onPermissionDenied() {
                                        listener.deliver(item)
                                    }

                                    override fun onError() {
                                        listener.deliver(item)
                                    }
                                })
                                // Keeps the user from being delivered twice; here delivery happens
                                // in the location callback instead.
                                return
                            }
                            listener.deliver(item)
                        }

                        override fun onErrorCodes(errorCodes: MutableList<Int>) {
                        }

                        override fun onBeforeFailure() {
                            listener.fail(null)
                        }

                        override fun onError(error: Exception?) {
                        }
                    })
                }
            }

            override fun onFailure() {
                listener.fail(null)
            }

        }
    }

    protected fun loginWith(type: LoginType, listener: ResultCallback<User>) {
        // Both types build a fresh connector whose callback reports through the given listener.
        if(type == LoginType.FACBEOOK){
            authConnector = FacebookLogin(this, createConnectorCallback(LoginType.FACBEOOK, listener))
        }else if(type == LoginType.GOOGLE){
            authConnector = GoogleLogin(this, createConnectorCallback(LoginType.GOOGLE, listener))
        }
        authConnector?.login()
    }

    protected fun loginWithGoogle(listener: ResultCallback<User>){
        if(!oneTapRequested){
            oneTapRequested = true
            authConnector = GoogleLogin(this, createConnectorCallback(LoginType.GOOGLE, listener))
            (authConnector as GoogleLogin).requestOneTap()
        }
    }

    /**
     * Finishing after starting MainActivity keeps the splash off the back stack; incomplete
     * profiles go to registration instead.
     */
    protected fun navigateAfterLogin(user: User) {
        if (user.isProfileComplete) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            RegisterActivity.start(this, user)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The connector receives the result before the superclass does.
        authConnector?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        locationProvider?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
