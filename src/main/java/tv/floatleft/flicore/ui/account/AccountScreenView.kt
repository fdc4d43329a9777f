/*
 * Magellan view for AccountScreen that picks one of two account views by auth.tve and adds it as a
 * child. On construction it requests the device's orientation through the context, when that
 * context is an OrientationRequestDelegate.
 */
package tv.floatleft.flicore.ui.account

import android.content.Context
import android.view.View
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.config.auth
import tv.floatleft.flicore.ui.account.view.AccountView
import tv.floatleft.flicore.ui.orientation.OrientationAware
import tv.floatleft.flicore.ui.orientation.OrientationRequestDelegate
import tv.floatleft.flicore.extensions.delegate.weakLazy

class AccountScreenView(ctx: Context) : BaseScreenView<AccountScreen>(ctx), OrientationAware {

    override val orientationRequestDelegate: OrientationRequestDelegate? by weakLazy { ctx as? OrientationRequestDelegate }

    /**
     * TveView when the TV provider sign-in (tve) is on, SignInView otherwise.
     */
    internal val accountView: AccountView = if (auth.tve) TveView(ctx) else SignInView(ctx)

    init {
        requestAutoOrientation(context)
        // The bare cast smart-casts accountView to View so addView accepts it, and throws for a
        // non-View implementation.
        accountView as View
        addView(accountView)
    }

}
