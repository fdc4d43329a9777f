/*
 * Loads MVPD providers for the provider selection view. When the view attaches, all providers are
 * fetched on the io scheduler and stored on the activity. Only then is the channel guide fetched,
 * and the nested ProvidersObserver keeps the guide's last emission. On completion it passes that
 * emission to the view together with the full list.
 */
package tv.floatleft.flicore.ui.mvpd.presenter

import kotlin.jvm.internal.Ref
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.data.domain.GuideSource
import tv.floatleft.flicore.data.domain.ITveRepository
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.mvpd.view.ProvidersView

class ProvidersPresenter(private val activity: BaseActivity,
                         val providerRepository: GuideSource?) : BasePresenter<ProvidersView, ProviderSelectionPresenter>(activity), ProviderSelectionPresenter {

    /**
     * Loads all providers for the list, then the featured ones for the grid; the observer shows
     * both.
     */
    override fun onViewAttached(view: ProvidersView) {
        (providerRepository as? ITveRepository)?.getProviders()
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ all ->
                    // The toolbar's provider logo is looked up in the activity's list.
                    activity.providerList = all
                    // The guide request starts only after the full list arrives, so both lists
                    // reach the view together. An error in the first request is only printed, and
                    // the view then gets nothing.
                    providerRepository?.getChannelGuide()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(ProvidersObserver(this, Ref.ObjectRef(), all))
                }, { it.printStackTrace() })
    }

    class ProvidersObserver(private val presenter: ProvidersPresenter,
                            private val providers: Ref.ObjectRef<List<MvpdProvider>>,
                            private val allProviders: List<MvpdProvider>) : Observer<List<MvpdProvider>> {
        override fun onNext(providersReceived: List<MvpdProvider>) {
            // Each emission replaces the previous one, so only the last list is shown.
            providers.element = providersReceived
        }

        override fun onError(e: Throwable?) {
            e?.printStackTrace()
        }

        override fun onCompleted() {
            // Runs only on completion, never after onError. If nothing was emitted, the providers
            // argument is null, and a detached view gets nothing.
            presenter.view?.showProviders(providers.element, allProviders)
        }
    }
}
