package tv.floatleft.flicore.data.domain

import tv.floatleft.flicore.data.ThirdPartyInfo

/**
 * sequence is left at MediaItem's default, and fullEpisode is always true.
 */
class Program private constructor(id: String, title: String, description: String, subtitle: String, rating: String,
                          thirdParty: ThirdPartyInfo, var startTime: String, displayedTimeBlock: String)
    : MediaItem(id = id, title = title, description = description, alternateTitle = subtitle, rating = rating, episode = -1, fullEpisode = true,
        thirdParty = thirdParty) {

    var sponsored: Boolean = false
    // A short tag shown before the description in the guide, e.g. "HD"
    var label: String = ""
    /**
     * Always 0, since it is a val with no other assignment.
     */
    val offset: Long = 0
    /**
     * Starts as displayedTimeBlock and may be reassigned later.
     */
    var timeBlock: String = displayedTimeBlock

    private constructor() : this("", "", "", "", "", ThirdPartyInfo(), "", "")
}
