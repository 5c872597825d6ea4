/*
 * Maps each help or account page to a title string resource and a URL template, and builds the
 * final address from that template. getUrl replaces the app-name placeholder with the lowercased
 * app name. If the template holds a locale placeholder, it also replaces that with a language
 * code.
 */
package com.alvira.datingapp.network

import android.content.Context
import com.appogee.mdates.R
import java.util.Locale

/**
 * See website links.
 */
enum class WebLinks(val titleResId: Int, private val url: String) {

    FORGET_PASSWORD(R.string.forget_password, "https://www.%APP_NAME%.example/forgot-password/nativeApp"),
    GUIDELINES(R.string.guidelines, "https://www.%APP_NAME%.example/help/guidelines/nativeApp"),
    FAQ(R.string.faq, "https://www.%APP_NAME%.example/help/faq/nativeApp"),
    ABOUT(R.string.about, "https://www.%APP_NAME%.example/static/imprint/nativeApp"),
    TERMS_OF_SERVICE(R.string.terms_of_service, "https://www.%APP_NAME%.example/static/terms/nativeApp"),
    PRIVACY_POLICY(R.string.privacy_policy, "https://www.%APP_NAME%.example/static/privacy/nativeApp"),
    DELETE_USER(R.string.delete_account, "https://www.%APP_NAME%.example/delete-account/nativeApp");

    /**
     * These three codes are collapsed to German before the language is checked.
     */
    private fun isGerman(locale: String): Boolean {
        return locale == "de" || locale == "ch" || locale == "at"
    }

    /**
     * Only de and en pass through; any other language falls back to English.
     */
    private fun langIsValid(locale: String): Boolean {
        return locale == "de" || locale == "en"
    }

    fun getUrl(context: Context?): String {
        var result = url

        // With a null context the literal placeholder and the fallback name are used, so FAQ still
        // yields a complete address.
        val appPlaceholder = context?.getString(R.string.placeholder_app_name) ?: "%APP_NAME%"
        if (url.contains(appPlaceholder)) {
            val appName = context?.getString(R.string.app_name)?.lowercase() ?: "exampleapp"
            result = result.replace(appPlaceholder.toRegex(), appName)
        }

        // Runs only with a context and a template containing the placeholder. For example, device
        // language ch becomes de and is used, while fr is not valid and becomes en.
        val localePlaceholder = context?.getString(R.string.placeholder_locale)
        if (localePlaceholder != null && result.contains(localePlaceholder)) {
            var currentLocale = Locale.getDefault().language.lowercase()
            if (isGerman(currentLocale)) {
                currentLocale = Locale.GERMAN.language.lowercase()
            }
            val defaultLocale = Locale.ENGLISH.language.lowercase()
            result = result.replace(localePlaceholder.toRegex(), if (langIsValid(currentLocale)) currentLocale else defaultLocale)
        }

        return result
    }
}
