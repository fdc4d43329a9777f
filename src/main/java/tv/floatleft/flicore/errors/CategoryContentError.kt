/*
 * Category content error cases, each giving a path under one fixed title.
 */
package tv.floatleft.flicore.errors

enum class CategoryContentError(val path: String) {
    NOT_AVAILABLE("Not Available");

    val title = "Category Content Error"
}
