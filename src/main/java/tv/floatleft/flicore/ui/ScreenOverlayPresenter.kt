/*
 * Remembers the last overlay container and listener so callers can read them back, and tells the
 * listener when a view is bound to content.
 */
package tv.floatleft.flicore.ui

import android.view.ViewGroup
import tv.floatleft.flicore.data.domain.ContentItem

class ScreenOverlayPresenter {

    var container: ViewGroup? = null
    var listener: ContainerListener? = null

    /**
     * The view and listener are stored before the callback. A null listener still replaces the
     * stored one, and no callback fires.
     */
    fun bind(view: ViewGroup,
             contentItem: ContentItem,
             listener: ContainerListener?) {
        this.container = view
        this.listener = listener
        this.listener?.onViewBound(view, contentItem)
    }
}
