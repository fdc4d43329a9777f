/*
 * Account view for TV provider sign-in. It inflates tve_view, where the sign-in button asks the
 * presenter for the provider list instead of taking credentials, and the sign-out button passes a
 * confirmation text. showSignIn and showMessage toggle the signInLayout and signOutLayout layouts,
 * and showMvpds loads the selected provider's logo into authAppLogo.
 */
package tv.floatleft.flicore.ui.account

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.floatleft.flicore.R
import tv.floatleft.flicore.auth.loadAuthLogo
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.ui.account.presenter.AccountActions
import tv.floatleft.flicore.ui.account.view.AccountView

class TveView(val ctx: Context) : RelativeLayout(ctx), AccountView {

    override var presenter: AccountActions? = null

    init {
        View.inflate(ctx, R.layout.tve_view, this)
        findViewById<TextView>(R.id.signInBtn).setOnClickListener {
            presenter?.showMvpdList()
        }
        findViewById<TextView>(R.id.signOutBtn).setOnClickListener {
            presenter?.signOut(context.resources.getString(R.string.tve_signout_confirm_text))
        }
    }

    override fun showSignIn() {
        findViewById<RelativeLayout>(R.id.signInLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.signOutLayout).visibility = View.GONE
    }

    override fun showMessage(userName: String) {
        findViewById<RelativeLayout>(R.id.signInLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.signOutLayout).visibility = View.VISIBLE

        // The user name is ignored; the label shows the fixed tve_signout_text.
        findViewById<TextView>(R.id.signed_in_label).text = context.resources.getString(R.string.tve_signout_text)
        findViewById<ImageView>(R.id.authAppLogo).visibility = View.VISIBLE
    }

    override fun showMvpds(mvpds: List<MvpdProvider>?, selectedMvpd: MvpdProvider?) {
        val logo = findViewById<ImageView>(R.id.authAppLogo)
        // The cast throws ClassCastException unless the view was created with an Activity context.
        loadAuthLogo(mvpds, selectedMvpd, logo, ctx as Activity)
    }

}
