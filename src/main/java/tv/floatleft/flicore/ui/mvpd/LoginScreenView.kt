/*
 * Wraps an MvpdLoginView in a screen view bound to MvpdLoginScreen, adding it as the only child
 * built here. It also requests automatic orientation on creation. Later orientation requests go
 * through the OrientationAware defaults.
 */
package tv.floatleft.flicore.ui.mvpd

import android.content.Context
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.extensions.delegate.LazyFactory
import tv.floatleft.flicore.ui.orientation.OrientationAware
import tv.floatleft.flicore.ui.orientation.OrientationRequestDelegate

class LoginScreenView(context: Context, url: String?) : BaseScreenView<MvpdLoginScreen>(context), OrientationAware {

    // The hosting context handles orientation requests when it implements the delegate.
    override val orientationRequestDelegate: OrientationRequestDelegate? by LazyFactory.weak { context as? OrientationRequestDelegate }

    override fun requestOrientation(orientation: Int) = OrientationAware.Defaults.requestOrientation(this, orientation)

    internal val loginView = MvpdLoginView(context, url)

    /**
     * Automatic orientation is requested before the login view is attached. If the context does
     * not implement OrientationRequestDelegate, the lazily resolved delegate is null.
     */
    init {
        OrientationAware.Defaults.requestAutoOrientation(this, context)
        addView(loginView)
    }

}
