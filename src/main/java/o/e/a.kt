/*
 * Lazy iterator whose state a moves through NotReady, Ready, Done and Failed, with the prepared
 * element held in b. hasNext computes only from NotReady, walking the stack c of the o.h.a.b it
 * casts itself to. next returns b and resets the state to NotReady.
 */
package o.e

import java.io.File
import java.util.NoSuchElementException
import kotlin.collections.State

abstract class a<T> : MutableIterator<T> {
    var a: State = State.NotReady

    var b: T? = null

    override fun hasNext(): Boolean {
        require(a != State.Failed)
        return when (a) {
            State.Ready -> true
            State.Done -> false
            else -> {
                // Setting Failed first means an exception during the walk leaves the state at
                // Failed, so the require above rejects any later call.
                a = State.Failed
                // Walks the directory stack until the next file is found or the stack is exhausted
                val iterator = this as o.h.a.b
                var file: File?
                while (true) {
                    val walkState = iterator.c.peek()
                    if (walkState == null) {
                        file = null
                        break
                    }
                    file = walkState.a()
                    if (file == null) {
                        iterator.c.pop()
                        continue
                    }
                    // A file equal to the entry's own a, or any non-directory, is the result; a
                    // directory instead gets a new entry pushed, and the walk descends into it.
                    if (file == walkState.a || !file.isDirectory) {
                        break
                    }
                    if (iterator.c.size >= Int.MAX_VALUE) {
                        break
                    }
                    iterator.c.push(iterator.a(file))
                }
                if (file != null) {
                    iterator.b = file
                    iterator.a = State.Ready
                } else {
                    iterator.a = State.Done
                }
                a == State.Ready
            }
        }
    }

    override fun next(): T {
        if (!hasNext())
            throw NoSuchElementException()
        a = State.NotReady
        @Suppress("UNCHECKED_CAST")
        return b as T
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
