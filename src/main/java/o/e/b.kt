@file:JvmName("b")

package o.e

import d.h.a.e.a.k_2

/**
 * Returns last index of [List].
 */
fun <T> List<T>.a(): Int = size - 1

/**
 * Returns a new [LinkedHashMap] with the specified contents, given as a list of pairs
 * where the first component is the key and the second is the value.
 *
 * If multiple pairs have the same key, the resulting map will contain the value from the last of those pairs.
 *
 * Entries of the map are iterated in the order they were specified.
 */
fun <K, V> b(vararg pairs: Pair<K, V>): LinkedHashMap<K, V> {
    val map = LinkedHashMap<K, V>(k_2.Z(pairs.size))
    for (pair in pairs) {
        map.put(pair.component1(), pair.component2())
    }
    return map
}

/**
 * Returns the given elements as a list, or the empty list when there are none.
 */
fun <T> c(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else emptyList()

/**
 * Throws an [ArithmeticException] signalling an index overflow.
 */
fun d() {
    throw ArithmeticException("Index overflow has happened.")
}

/**
 * Returns a [List] containing all elements of the given iterable.
 */
fun <T> e(iterable: Iterable<T>): List<T> {
    // Collections are copied in one step; other iterables are collected item by item.
    if (iterable is Collection<T>) {
        return when (iterable.size) {
            0 -> emptyList()
            1 -> k_2.Y(if (iterable is List<T>) iterable[0] else iterable.iterator().next())
            else -> ArrayList<T>(iterable)
        }
    }
    val list = ArrayList<T>()
    for (item in iterable) {
        list.add(item)
    }
    // An empty result returns the shared empty list instead of the built one.
    return when (list.size) {
        0 -> emptyList()
        1 -> k_2.Y(list[0])
        else -> list
    }
}

/**
 * Puts all elements of the given pairs into a given [destination] map.
 */
fun <K, V, M : MutableMap<in K, in V>> f(iterable: Iterable<Pair<K, V>>, destination: M): M {
    // When keys repeat, later pairs overwrite earlier ones.
    for ((k, v) in iterable) {
        destination.put(k, v)
    }
    return destination
}
