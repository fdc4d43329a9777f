package tv.floatleft.flicore.ui.mvp

/**
 * Something bound to an owner (a screen or the activity) for as long as the owner is shown.
 */
interface Binding<in T> {
    fun onBind(owner: T?)

    fun onUnbind(owner: T)
}

/**
 * Hands the owner to the bound object.
 */
infix fun <T> T.bind(bound: Binding<T>) {
    bound.onBind(this)
}

/**
 * Tells the bound object that its owner lets it go; nothing else is cleared.
 */
infix fun <T> T.unbind(bound: Binding<T>) {
    bound.onUnbind(this)
}
