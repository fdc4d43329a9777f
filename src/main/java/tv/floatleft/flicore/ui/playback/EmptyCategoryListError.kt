/*
 * Error subclass for an empty category list, with a fixed message.
 */
package tv.floatleft.flicore.ui.playback

class EmptyCategoryListError : Error("Category list empty")
