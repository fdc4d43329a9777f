/*
 * Contract for loading categories and their content, plus an authentication step, with callbacks
 * taking (error, value) and returning nullable Subscriptions.
 */
package tv.floatleft.flicore.ui.home.categories

import rx.Subscription
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.ui.playback.PlaybackContract

interface CategorySource : PlaybackContract {
    fun loadCategoriesAt(position: Int, callback: (Throwable?, Category?) -> Unit): Subscription?

    fun loadCategories(callback: (Throwable?, List<Category>?) -> Unit): Subscription?

    fun loadCategoriesFrom(categories: List<Category>?, callback: (Throwable?, Category?) -> Unit): Subscription?

    fun authenticate(callback: (Throwable?, Boolean?) -> Unit): Subscription?
}
