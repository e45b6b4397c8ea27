/*
 * Observer that casts each emitted value to Int? and discards the result.
 */
package app.main.export

import androidx.lifecycle.Observer

object NoOpConsumer : Observer<Any?> {
    override fun onChanged(value: Any?) {
        (value as Int?)?.toInt()
    }
}
