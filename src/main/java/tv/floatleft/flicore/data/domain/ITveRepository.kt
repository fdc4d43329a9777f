/*
 * Adds the provider list, as an Observable, to what GuideSource declares.
 */
package tv.floatleft.flicore.data.domain

import rx.Observable

/**
 * The TV providers a user may sign in with, with their logos.
 */
interface ITveRepository : GuideSource {
    fun getProviders(): Observable<List<MvpdProvider>>
}
