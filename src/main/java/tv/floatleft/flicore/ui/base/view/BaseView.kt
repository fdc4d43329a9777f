/*
 * Ties a view to its presenter, which is null until one is attached.
 */
package tv.floatleft.flicore.ui.base.view

/**
 * A view driven by a presenter; the presenter sets itself here when the view is attached.
 */
interface BaseView<P> {
    var presenter: P?
}
