/*
 * Hosts the provider picker and routes its result. A picked provider opens its login screen, and
 * no provider goes back. The screen is the picker's delegate from view creation. A new presenter
 * is attached on every show and detached on hide.
 */
package tv.floatleft.flicore.ui.mvpd

import android.content.Context
import com.wealthfront.magellan.BaseScreenView
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.data.domain.ITveRepository
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.ui.dialog.getAppComponent
import tv.floatleft.flicore.ui.dialog.getDialogHost
import tv.floatleft.flicore.ui.mvpd.presenter.ProvidersPresenter

/**
 * Step 1 of the TV provider sign-in: pick a provider, whose login page follows.
 */
class MvpdScreen : Screen<MvpdScreen.MvpdScreenView>(), ProviderSelectionListener {
    private var presenter: ProvidersPresenter? = null

    /** The screen's view: the provider picker. */
    class MvpdScreenView(context: Context) : BaseScreenView<MvpdScreen>(context) {
        internal val selectionView = ProviderSelectionView(context)

        init {
            addView(selectionView)
        }
    }

    /**
     * The delegate is set when the view is made, before any presenter attaches.
     */
    override fun createView(context: Context?) = MvpdScreenView(context!!).also { it.selectionView.delegate = this }

    override fun onShow(context: Context?) {
        super.onShow(context)
        // The data store is passed only when it implements ITveRepository; otherwise the presenter
        // gets null.
        presenter = ProvidersPresenter(getDialogHost(this)!!, getAppComponent(this)?.dataStore as? ITveRepository)
        presenter?.attachView(view.selectionView)
    }

    override fun onHide(context: Context?) {
        presenter?.detachView()
        super.onHide(context)
    }

    override fun onProviderSelected(provider: MvpdProvider?) {
        // A null provider does nothing, unlike onNoProviderSelected, which goes back.
        provider?.let { navigator.goTo(MvpdLoginScreen(it)) }
    }

    override fun onNoProviderSelected() {
        navigator.goBack()
    }
}
