package tv.floatleft.flicore.data

/**
 * Third-party data attached to content and cue points.
 */
class ThirdPartyInfo
