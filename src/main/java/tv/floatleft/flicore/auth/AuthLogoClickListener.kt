/*
 * When the logo is clicked, a redirect URL that is not blank is opened from the given activity
 * with an ACTION_VIEW intent.
 */
package tv.floatleft.flicore.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Opens the signed-in provider's site in the browser when its logo is clicked; no site, no action.
 */
class AuthLogoClickListener(private val redirectUrl: String?, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A null URL, an empty URL and a URL of only whitespace all do nothing.
        if (!redirectUrl.isNullOrBlank()) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)))
        }
    }
}
