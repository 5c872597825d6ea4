/*
 * Shows one web page in a WebView, taking either a custom url and title or the name of a WebLinks
 * constant from the intent extras. The companion builds those two kinds of intents. For the
 * privacy policy page, a button appears near the bottom of the scroll and toggles the
 * application's adjust flag. When a custom url is shown, links to the app's own site close the
 * screen. If no url is found, the screen closes at once.
 */
package com.alvira.datingapp.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.appogee.mdates.R
import com.alvira.datingapp.DatingApplication
import com.alvira.datingapp.ViewIds
import com.alvira.datingapp.network.WebLinks
import com.alvira.datingapp.state.AppState
import com.alvira.datingapp.widgets.ObservableWebView
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

class WebViewActivity : BasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
        val extras = intent.extras
        // These defaults stay in place when neither extra is present, so url remains empty and the
        // screen closes below.
        var privacyPolicy = false
        var url = ""
        var title = ""
        var link: WebLinks? = null
        if (extras != null) {
            if (extras.containsKey("url")) { // Custom Url
                url = extras.getString("url")!!
                title = extras.getString("title")!!
            } else if (extras.containsKey("link")) { // Static Pages from WebLinks enum
                val linkName = extras.getString("link")!!
                // valueOf throws if the string is not the name of a WebLinks constant.
                link = WebLinks.valueOf(linkName)
                url = link.getUrl(this)
                title = getString(link.titleResId)
                // Only the privacy policy page gets the adjust button and its scroll listener.
                privacyPolicy = link == WebLinks.PRIVACY_POLICY
            }
        }

        if (!TextUtils.isEmpty(url)) {
            findViewById<Toolbar>(ViewIds.toolbar).title = title
            if (privacyPolicy) {
                findViewById<ObservableWebView>(ViewIds.webView).setOnVerticalScrollListener(object : ObservableWebView.OnVerticalScrollListener {
                    override fun onVerticalScroll(view: WebView?, scrollRange: Int, scrollY: Int, previousScrollY: Int) {
                        // For example, scrollY 950 over a range of 1000 gives 0.95 and shows the
                        // button, while 800 gives 0.8 and hides it.
                        val scrollRatio = scrollY.toFloat() / scrollRange
                        findViewById<Button>(ViewIds.btAdjust).visibility = if (scrollRatio > 0.9) View.VISIBLE else View.GONE
                    }
                })
                findViewById<Button>(ViewIds.btAdjust).setOnClickListener {
                    val application = application
                    if (application is DatingApplication) {
                        // Flips the flag stored on the application and relabels the button to
                        // match the new value.
                        application.isAdjustEnabled = !application.isAdjustEnabled
                        updateAdjustLabel(application.isAdjustEnabled)
                    }
                }
                // The first label comes from AppState's flag, not from the application object the
                // click handler toggles.
                val state = AppState.Companion.get(this)
                updateAdjustLabel(state.isAdjustEnabled)

            }
            findViewById<ObservableWebView>(ViewIds.webView).webViewClient = object : WebViewClient() {
                // Links to the app's own site close this screen unless a static page is shown
                override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                    val url = try { URL(urlNewString) } catch (e: MalformedURLException) { return false } // a phone or intent link
                    val host = url.host
                    // Builds the host fragment from the lowercased app name plus ".com"; any host
                    // containing it, in any case, counts as the app's own.
                    val appSpecificUrlPart = getString(R.string.app_name).lowercase(Locale.getDefault()) + ".com"
                    val isOurLink = host.contains(appSpecificUrlPart, ignoreCase = true)
                    // link is null only for pages opened by custom url, so static pages can follow
                    // the app's own links inside the view.
                    if (isOurLink && link == null) {
                        finish()
                        return true
                    }
                    // Returning false lets the WebView load the link itself.
                    return false
                }
            }
            // These settings are applied before loadUrl so the first page load uses them.
            findViewById<ObservableWebView>(ViewIds.webView).settings.useWideViewPort = false
            findViewById<ObservableWebView>(ViewIds.webView).settings.setSupportZoom(false)
            findViewById<ObservableWebView>(ViewIds.webView).settings.javaScriptEnabled = true
            url.also { findViewById<ObservableWebView>(ViewIds.webView).loadUrl(it) }
        } else {
            onBackPressed()
        }
    }

    private fun updateAdjustLabel(adjustEnabled: Boolean) {
        val button = findViewById<Button>(ViewIds.btAdjust)
        button.text = getString(if (adjustEnabled) R.string.disable_adjust else R.string.enable_adjust)
    }

    override fun onPause() {
        super.onPause()
        // Forwarded so the page's own work pauses and resumes along with the screen.
        findViewById<ObservableWebView>(ViewIds.webView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<ObservableWebView>(ViewIds.webView).onResume()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed()
        return true
    }

    companion object WebViewLauncher {
        /**
         * Puts both title and url, since onCreate reads title with !! whenever a url extra is
         * present.
         */
        fun startWithUrl(context: Context, title: String, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        fun startWithLink(context: Context, link: WebLinks) {
            val intent = Intent(context, WebViewActivity::class.java)
            // onCreate turns this string back into the constant with valueOf.
            intent.putExtra("link", link.toString())
            context.startActivity(intent)
        }
    }
}
