/*
 * Version triple whose components must each lie in 0..255, packed into a so that ordering,
 * equality and hashing all use one int.
 */
package o

class a(val b: Int, val c: Int, val d: Int) : Comparable<a> {

    val a: Int

    init {
        if (b < 0 || 0xFF < b || c < 0 || 0xFF < c || d < 0 || 0xFF < d)
            throw IllegalArgumentException("Version components are out of range: $b.$c.$d".toString())

        // 1.3.72 packs to 65536 + 768 + 72 = 66376; the maximum of 0xFFFFFF keeps the subtraction
        // in compareTo from overflowing.
        a = (b shl 16) + (c shl 8) + d
    }

    override fun compareTo(other: a): Int = this.a - other.a

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = (other as? a) ?: return false
        return this.a == otherVersion.a
    }

    override fun hashCode(): Int = this.a

    override fun toString(): String = "$b.$c.$d"

    companion object {
        @JvmField
        val e = o.a(1, 3, 72)
    }

}
