/*
 * Gets a sign-in outcome; FacebookLogin passes a token with null username and password.
 */
package com.alvira.datingapp.auth.social;

public interface SocialLoginListener {

    void onSuccess(String token, String username, String password);

    void onFailure();
}
