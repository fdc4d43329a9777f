package tv.floatleft.flicore.data.domain

import android.support.annotation.Keep
import org.simpleframework.xml.Root

/**
 * An ad served in the VAST response itself.
 */
@Keep
@Root(name = "InLine", strict = false)
class Inline
