/*
 * Declares the two outcomes the provider picker reports. MvpdScreen ignores a null provider.
 */
package tv.floatleft.flicore.ui.mvpd

import tv.floatleft.flicore.data.domain.MvpdProvider

/**
 * What the provider picker reports: the provider picked, or that the user has none.
 */
interface ProviderSelectionListener {
    fun onProviderSelected(provider: MvpdProvider?)
    fun onNoProviderSelected()
}
