/*
 * Presenter base holding one view at a time. attachView stores the view, sets the view's presenter
 * to this and then calls onViewAttached. detachView clears the view before calling onViewDetached.
 */
package tv.floatleft.flicore.ui.mvp

import android.content.Context
import tv.floatleft.flicore.ui.base.view.BaseView

abstract class BasePresenter<V : BaseView<P>, P>(protected val context: Context?) {

    var view: V? = null
        private set

    open fun onViewAttached(view: V) {}
    protected open fun onViewDetached() {}

    open fun attachView(view: V) {
        this.view = view
        this.view?.presenter = this as? P
        onViewAttached(view)
    }

    fun detachView() {
        this.view = null
        onViewDetached()
    }

}
