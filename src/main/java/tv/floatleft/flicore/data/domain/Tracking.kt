/*
 * Maps a Tracking XML element: its text body goes to path, written as CDATA, and its event
 * attribute goes to event; both are optional.
 */
package tv.floatleft.flicore.data.domain

import android.support.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Keep
@Root(name = "Tracking", strict = false)
class Tracking {
    @get:Text(data = true, required = false)
    @set:Text(data = true, required = false)
    var path: String? = null
    @get:Attribute(required = false)
    @set:Attribute(required = false)
    var event: String? = null
}
