/*
 * Stands in for the Google Cast SDK's ad break types (play-services-cast, not served here): the
 * app only keeps lists of them for a cast session.
 */
package com.google.android.gms.cast

class AdBreakInfo

class AdBreakClipInfo
