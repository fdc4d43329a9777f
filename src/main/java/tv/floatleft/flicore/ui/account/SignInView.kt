/*
 * Username-and-password account view: it inflates account_view and forwards the sign-in and
 * sign-out taps to the presenter. It switches between the sign-in and signed-in layouts when the
 * presenter calls showSignIn or showMessage. Taps made before a presenter is attached do nothing,
 * because the presenter is still null.
 */
package tv.floatleft.flicore.ui.account

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.floatleft.flicore.R
import tv.floatleft.flicore.auth.UserCredentials
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.ui.account.presenter.AccountActions
import tv.floatleft.flicore.ui.account.view.AccountView

class SignInView(ctx: Context) : RelativeLayout(ctx), AccountView {


    override var presenter: AccountActions? = null

    init {
        View.inflate(ctx, R.layout.account_view, this)

        findViewById<TextView>(R.id.signInBtn).setOnClickListener {
            // Both fields are read at tap time, so the credentials hold whatever text is entered
            // when the button is pressed.
            val creds = UserCredentials(
                findViewById<EditText>(R.id.username_input).text.toString(),
                findViewById<EditText>(R.id.password_input).text.toString()
            )
            presenter?.signIn(creds)
        }

        findViewById<TextView>(R.id.signOutBtn).setOnClickListener {
            presenter?.signOut(context.resources.getString(R.string.sign_out_msg))
        }
    }

    override fun showSignIn() {
        // Clears both inputs so the previous entries are gone when the form is shown again.
        findViewById<EditText>(R.id.username_input).text.clear()
        findViewById<EditText>(R.id.password_input).text.clear()
        findViewById<RelativeLayout>(R.id.signInLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.signOutLayout).visibility = View.GONE
    }

    override fun showMessage(userName: String) {
        findViewById<RelativeLayout>(R.id.signInLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.signOutLayout).visibility = View.VISIBLE

        // trimMargin strips the indentation and bar, giving the signed-in text on one line and the
        // user name on the next.
        val message = """${context.resources.getString(R.string.signed_in_as)}
      |$userName""".trimMargin()

        findViewById<TextView>(R.id.signed_in_label).text = message

        findViewById<ImageView>(R.id.authAppLogo).visibility = View.GONE
    }

    /**
     * Left empty: this sign-in mode has no provider list.
     */
    override fun showMvpds(mvpds: List<MvpdProvider>?, selectedMvpd: MvpdProvider?) {
    }
}
