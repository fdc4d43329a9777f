/*
 * Declares two callbacks: one when a view group is bound to a ContentItem, one when it is unbound.
 */
package tv.floatleft.flicore.ui

import android.view.ViewGroup
import tv.floatleft.flicore.data.domain.ContentItem

interface ContainerListener {
    fun onViewBound(view: ViewGroup,
                    contentItem: ContentItem)

    fun onViewUnbound(view: ViewGroup)
}
