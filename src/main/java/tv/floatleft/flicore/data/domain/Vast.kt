package tv.floatleft.flicore.data.domain

import android.support.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * A VAST document: its version and the ads in it.
 */
@Keep
@Root(name = "VAST", strict = false)
class Vast {
    @get:Attribute(required = false)
    @set:Attribute(required = false)
    var version: String? = null
    @get:ElementList(entry = "Ad", inline = true, required = false)
    @set:ElementList(entry = "Ad", inline = true, required = false)
    var ads: List<Ad>? = null
}
