/*
 * Loads a guide section, reporting (error, section) to the callback, and returns its Subscription.
 */
package tv.floatleft.flicore.ui.guide.load

import rx.Subscription
import tv.floatleft.flicore.data.domain.Section

interface GuideSource {
    fun loadGuide(guide: Section, callback: (Throwable?, Section?) -> Unit): Subscription
}
