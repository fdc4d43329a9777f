/*
 * Error subclass with a fixed message for categories that yield no content.
 */
package tv.floatleft.flicore.ui.playback

class NoCategoryContentError : Error("No content found for any category")
