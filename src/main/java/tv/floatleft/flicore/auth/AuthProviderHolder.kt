package tv.floatleft.flicore.auth

import tv.floatleft.flicore.data.domain.MvpdProvider

@JvmField
var provider: MvpdProvider? = null
