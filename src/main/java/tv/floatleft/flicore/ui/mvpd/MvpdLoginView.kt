/*
 * Hosts the provider sign-in page in a WebView and watches its navigation for one fixed redirect
 * target. When that redirect is reached, the presenter is asked to authenticate. The presenter
 * later calls showLoginSuccess, which swaps the web page for a success panel. Cookies, cache and
 * history are cleared in init before the URL loads, so each sign-in starts without an earlier
 * session. The step_2 and step_3 labels track progress through their selected state.
 */
package tv.floatleft.flicore.ui.mvpd

import android.content.Context
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import java.net.URLEncoder
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.mvpd.presenter.LoginView
import tv.floatleft.flicore.ui.mvpd.view.MvpdLoginContract

class MvpdLoginView(ctx: Context, var url: String?) : RelativeLayout(ctx), MvpdLoginContract {

    /**
     * Stays null until assigned. Both redirect checks call it with ?., so a redirect that arrives
     * before assignment is still consumed but triggers no authentication.
     */
    override var presenter: LoginView? = null

    // Redirect target that marks the end of the provider sign-in flow.
    private val redirectUrl: String = URLEncoder.encode("adobepass://android.app")

    init {
        inflate(ctx, R.layout.mvpd_login_view, this)

        with(findViewById<TextView>(R.id.login_header)) {
            text = "Sign in to your account."
        }

        with(findViewById<TextView>(R.id.step_2)) {
            isSelected = true
        }

        // removeAllCookies exists from API 21. Older devices fall back to the deprecated
        // removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null)
        } else {
            CookieManager.getInstance().removeAllCookie()
        }

        with(findViewById<WebView>(R.id.webview)) {
            clearCache(true)
            clearHistory()
        }
        with(findViewById<WebView>(R.id.webview)) {
            webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Both sides are URL-encoded, so only an exact match counts. A redirect with
                    // extra query text falls through to false and loads normally. Returning true
                    // keeps the WebView from trying to open the custom scheme itself.
                    if (URLEncoder.encode(url) == redirectUrl) {
                        presenter?.authenticate()
                        return true
                    } else {
                        return false
                    }
                }

                // Newer platforms call this overload instead of the string one. A null request
                // becomes the text "null", which never matches the redirect.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    if (URLEncoder.encode(request?.url.toString()) == redirectUrl) {
                        presenter?.authenticate()
                        return true
                    } else {
                        return false
                    }
                }
            }
            // JavaScript is enabled before loadUrl, so it applies to the first page.
            settings.javaScriptEnabled = true
            loadUrl(this@MvpdLoginView.url)
        }
    }

    override fun showLoginSuccess() {

        with(findViewById<WebView>(R.id.webview)) {
            visibility = View.GONE
        }
        with(findViewById<TextView>(R.id.step_2)) {
            isSelected = false
        }
        with(findViewById<TextView>(R.id.step_3)) {
            isSelected = true
        }
        with(findViewById<TextView>(R.id.login_header)) {
            text = "Sign in was Successful."
        }
        with(findViewById<FrameLayout>(R.id.success_layout)) {
            visibility = View.VISIBLE
        }
        // The listener is attached only once success is shown, so startWatching cannot be reached
        // earlier.
        with(findViewById<FrameLayout>(R.id.startWatchingButton)) {
            setOnClickListener { presenter?.startWatching() }
        }
    }

}
