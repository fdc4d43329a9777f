/*
 * View that shows providers: the guide source's list first, then the full provider list. Either
 * one may be null.
 */
package tv.floatleft.flicore.ui.mvpd.view

import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.ui.base.view.BaseView
import tv.floatleft.flicore.ui.mvpd.presenter.ProviderSelectionPresenter

interface ProvidersView : BaseView<ProviderSelectionPresenter> {
    fun showProviders(providers: List<MvpdProvider>?, allProviders: List<MvpdProvider>?)
}
