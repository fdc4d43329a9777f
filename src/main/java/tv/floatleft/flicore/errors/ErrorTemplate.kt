package tv.floatleft.flicore.errors

/**
 * Holds the title and path of an error
 * that corresponds to a specific part of the app.
 */

data class ErrorTemplate(val title: String, val path: String)
