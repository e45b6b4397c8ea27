/*
 * Singleton whose toString override returns the fixed text kotlin.Unit.
 */
package o

object d_2 {
    override fun toString() = "kotlin.Unit"
}
