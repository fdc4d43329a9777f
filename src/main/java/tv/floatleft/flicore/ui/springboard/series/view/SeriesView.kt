/*
 * Declares the contract a Series springboard page implements: its presenter type, plus a single
 * call that fills in the page's title, details, description and thumbnail.
 */
package tv.floatleft.flicore.ui.springboard.series.view

import tv.floatleft.flicore.ui.base.view.BaseView
import tv.floatleft.flicore.ui.springboard.series.presenter.SeriesPresenter

/**
 * Interface abstraction of a Series springboard page
 */
interface SeriesView : BaseView<SeriesPresenter> {
    fun showDetails(title: String, details: String, description: String, thumbnailUrl: String)
}
