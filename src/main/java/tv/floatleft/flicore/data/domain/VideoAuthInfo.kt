/*
 * Both constructors are private; the no-argument one sets both fields empty.
 */
package tv.floatleft.flicore.data.domain

data class VideoAuthInfo private constructor(
        private val info: String,
        private var token: String?) {

    private constructor() : this("", "")
}
