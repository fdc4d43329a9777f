/*
 * Holds one process-wide Rx PublishSubject that accepts events of any type.
 */
package tv.floatleft.flicore

import rx.subjects.PublishSubject

object EventBus {
    private val events = PublishSubject.create<Any>()
}
