package tv.floatleft.flicore.ui.mvpd.presenter

/**
 * The presenter the provider picker is attached to; it loads and hands over the providers.
 */
interface ProviderSelectionPresenter
