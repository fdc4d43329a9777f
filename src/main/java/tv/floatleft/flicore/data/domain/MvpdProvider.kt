/*
 * Provider identity and display data; only redirectUrl can be reassigned.
 */
package tv.floatleft.flicore.data.domain

data class MvpdProvider(val id: String, val displayName: String, val logoUrl: String, var redirectUrl: String?)
