package tv.floatleft.flicore.data.domain

import android.support.annotation.Keep
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Path
import org.simpleframework.xml.Root

/**
 * An ad that points at another VAST document, with the tracking events of its linear creative.
 */
@Keep
@Root(name = "Wrapper", strict = false)
class Wrapper {
    @get:Element(name = "VASTAdTagURI", required = false)
    @set:Element(name = "VASTAdTagURI", required = false)
    var vastAdTagUri: String? = null
    @get:Path("Creatives/Creative/Linear")
    @get:ElementList(name = "TrackingEvents", entry = "Tracking", required = false)
    @set:Path("Creatives/Creative/Linear")
    @set:ElementList(name = "TrackingEvents", entry = "Tracking", required = false)
    var trackingEvents: List<Tracking>? = null
}
