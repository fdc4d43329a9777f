package tv.floatleft.flicore.data.repositories.captions

import tv.floatleft.flicore.data.repositories.captions.store.CaptionStateStore

/**
 * Whether captions are shown, kept in its store.
 */
class CaptionStateRepository(val store: CaptionStateStore)
