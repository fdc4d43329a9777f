/*
 * Maps an Ad XML element through Simple XML annotations onto an optional InLine or Wrapper child
 * and an optional id attribute. strict = false lets unknown elements pass without failing the
 * parse.
 */
package tv.floatleft.flicore.data.domain

import android.support.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import tv.floatleft.flicore.util.MediaFormat

@Keep
@Root(name = "Ad", strict = false)
class Ad {
    /**
     * Not bound to XML, so parsing never sets it; as lateinit it throws if read before code
     * assigns it.
     */
    lateinit var streamFormat: MediaFormat

    @get:Element(name = "InLine", required = false)
    @set:Element(name = "InLine", required = false)
    var inLine: Inline? = null
    @get:Element(name = "Wrapper", required = false)
    @set:Element(name = "Wrapper", required = false)
    var wrapper: Wrapper? = null
    @get:Attribute(required = false)
    @set:Attribute(required = false)
    var id: String? = null
}
