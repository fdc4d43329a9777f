/*
 * An episode uses exactly the same JSON fields as Video.
 */
package tv.floatleft.flicast.ucg.data.bt.model

class Episode : Video()
