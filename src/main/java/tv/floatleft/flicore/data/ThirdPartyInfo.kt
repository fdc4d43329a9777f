package tv.floatleft.flicore.data

/**
 * Third-party data attached to content and cue points. Nothing is read from it yet.
 */
class ThirdPartyInfo
