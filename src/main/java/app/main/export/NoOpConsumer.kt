package app.main.export

import l.p.p_2

object NoOpConsumer : p_2<Any?> {
    /**
     * Casts the value to Int?, so a non-Int value throws ClassCastException.
     */
    override fun d(value: Any?) {
        (value as Int?)?.toInt()
    }
}
