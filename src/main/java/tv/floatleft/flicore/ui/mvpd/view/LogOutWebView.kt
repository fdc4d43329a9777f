/*
 * Sets a plain WebViewClient, so pages load inside this view instead of being handed to another
 * app.
 */
package tv.floatleft.flicore.ui.mvpd.view

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A web view never shown that opens the sign-out page, so the provider's session ends with ours.
 */
class LogOutWebView(context: Context?) : WebView(context) {
    init {
        webViewClient = WebViewClient()
    }
}
