/*
 * Playback commands a page forwards to its player, each returning a Boolean.
 */
package app.home.pager

interface PlaybackControl {

    fun play(): Boolean

    fun pause(): Boolean

    fun resume(): Boolean

    fun prepare(id: String): Boolean

    fun suspendPlayback(): Boolean

    fun reload(id: String): Boolean
}
