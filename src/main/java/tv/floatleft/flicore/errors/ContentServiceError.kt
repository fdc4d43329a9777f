/*
 * Content service error cases, each giving a path under one fixed title.
 */
package tv.floatleft.flicore.errors

enum class ContentServiceError(val path: String) {
    CATEGORY_HIERARCHY("Category Hierarchy");

    val title = "Content Service Error"
}
