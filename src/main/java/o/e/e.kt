/*
 * Mutable list over a_4; size and clear delegate directly, while removeAt, get and set pass the
 * index through k_2.y.
 */
package o.e

import d.h.a.e.a.k_2

class e<T>(val a_4: MutableList<T>) : AbstractMutableList<T>() {
    override public val size: Int get() = a_4.size
    override fun add(index: Int, element: T) {
        val size = this.size
        if (index < 0 || size < index) {
            throw IndexOutOfBoundsException("Position index $index must be in range [${o.k.c(0, this.size)}].")
        }
        // Insertion goes into a_4 at size − index: with three elements, index 0 lands at the end
        // of a_4 and index 3 at its start.
        a_4.add(this.size - index, element)
    }
    override fun removeAt(index: Int): T = a_4.removeAt(k_2.y(this, index))
    override operator fun get(index: Int): T = a_4[k_2.y(this, index)]
    override operator fun set(index: Int, element: T): T = a_4.set(k_2.y(this, index), element)
    override fun clear() = a_4.clear()
}
