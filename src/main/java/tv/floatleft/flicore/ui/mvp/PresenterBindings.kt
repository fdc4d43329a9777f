package tv.floatleft.flicore.ui.mvp

/**
 * onViewAttached runs before attachView, with the same view.
 */
fun <T, U : Binding<T>> bind(v: T, bound: U) {
    bound.onViewAttached(v)
    bound.attachView(v)
}

/**
 * Only passes null to onViewAttached; nothing else is cleared.
 */
fun <T, U : Binding<T>> unbind(bound: U) {
    bound.onViewAttached(null)
}
