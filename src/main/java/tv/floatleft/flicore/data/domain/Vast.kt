package tv.floatleft.flicore.data.domain

import android.support.annotation.Keep
import org.simpleframework.xml.Root

/**
 * A VAST document.
 */
@Keep
@Root(name = "VAST", strict = false)
class Vast
