/*
 * Describes an ad break in playback. Constructor fields identify it and where its VAST comes from,
 * while mutable fields hold the parsed Ad or Vast, its start and end positions and playback
 * progress. equals, hashCode and toString are written by hand over every field, including the
 * mutable ones.
 */
package tv.floatleft.flicore.data.domain

import tv.floatleft.flicore.data.ThirdPartyInfo

class CuePoint private constructor(private val type: CuePointType,
                                   private val id: String,
                                   private val title: String,
                                   private var vastUrl: String,
                                   private var format: String,
                                   private var thirdParty: ThirdPartyInfo
) {
    var ad: Ad? = null
    var vast: Vast? = null
    var startPosition: Long = 0
    var endPosition: Long = 0
    /**
     * A val fixed at 1 for every instance.
     */
    val adCount: Long = 1
    var adsPlayed: Long = 0
    var reached: Boolean = false

    enum class CuePointType {
        AD
    }

    /**
     * Defaults to the AD type, empty strings and a fresh ThirdPartyInfo.
     */
    private constructor() : this(CuePointType.AD, "", "", "", "", ThirdPartyInfo())

    /**
     * Equality includes mutable fields such as adsPlayed and reached, so a CuePoint stored in a
     * HashSet or used as a map key cannot be found again once those change.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Ad does not override equals, so ad compares by reference here.
        return if (other is CuePoint) (type == other.type &&
                id == other.id &&
                title == other.title &&
                vastUrl == other.vastUrl &&
                ad == other.ad &&
                vast == other.vast &&
                startPosition == other.startPosition &&
                endPosition == other.endPosition &&
                adCount == other.adCount &&
                adsPlayed == other.adsPlayed &&
                reached == other.reached &&
                format == other.format &&
                thirdParty == other.thirdParty)
        else false
    }

    /**
     * Folds the same fields as equals, in the same order, with the multiplier 31; a null ad or
     * vast counts as 0 and reached as 1 or 0, so equal cue points hash alike.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + vastUrl.hashCode()
        result = 31 * result + (ad?.hashCode() ?: 0)
        result = 31 * result + (vast?.hashCode() ?: 0)
        result = 31 * result + startPosition.hashCode()
        result = 31 * result + endPosition.hashCode()
        result = 31 * result + adCount.hashCode()
        result = 31 * result + adsPlayed.hashCode()
        result = 31 * result + (if (reached) 1 else 0)
        result = 31 * result + format.hashCode()
        result = 31 * result + thirdParty.hashCode()
        return result
    }

    override fun toString(): String {
        return "CuePoint(type=$type, id=$id, " +
                "title=$title, vastUrl=$vastUrl, " +
                "ad=$ad, vast=$vast, " +
                "startPosition=$startPosition, " +
                "endPosition=$endPosition, " +
                "adCount=$adCount, " +
                "adsPlayed=$adsPlayed, " +
                "reached=$reached, " +
                "format=$format, " +
                "thirdParty=$thirdParty" +
                ")"
    }

}
