/*
 * Supplies the channel guide as an Observable list of MvpdProvider entries.
 */
package tv.floatleft.flicore.data.domain

import rx.Observable

interface GuideSource {
    fun getChannelGuide() : Observable<List<MvpdProvider>>
}
