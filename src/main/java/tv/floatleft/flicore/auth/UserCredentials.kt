/*
 * Pairs a user name with a password; equality compares both fields.
 */
package tv.floatleft.flicore.auth

data class UserCredentials(val user: String, val password: String)
