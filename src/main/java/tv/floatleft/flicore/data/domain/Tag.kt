package tv.floatleft.flicore.data.domain

/**
 * A tag that owns a channel or marks content.
 */
class Tag
