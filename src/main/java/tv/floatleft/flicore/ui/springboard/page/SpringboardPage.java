/*
 * Declares a page type that adds no members, inheriting only PlaybackContract.
 */
package tv.floatleft.flicore.ui.springboard.page;

import tv.floatleft.flicore.ui.playback.PlaybackContract;

public interface SpringboardPage extends PlaybackContract{
}
