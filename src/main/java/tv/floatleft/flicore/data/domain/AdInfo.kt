/*
 * Holds a VMAP URL; the private no-argument constructor leaves it empty.
 */
package tv.floatleft.flicore.data.domain

data class AdInfo private constructor(val vmapUrl: String) {
    private constructor() : this("")
}
