package tv.floatleft.flicore.data.domain

import android.support.annotation.Keep
import org.simpleframework.xml.Root

/**
 * An ad that points at another VAST document.
 */
@Keep
@Root(name = "Wrapper", strict = false)
class Wrapper
