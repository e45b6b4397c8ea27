/*
 * Forwards Timber log calls to Logcat, dropping debug priority and sending assert priority through
 * Log.wtf. Messages under 4000 characters go out in one call; longer ones are split at line breaks
 * and then cut into pieces of at most 4000 characters.
 */
package com.dorvinia.stabilizer

import android.util.Log
import timber.log.Timber

internal class LogcatTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Debug messages are not logged
        if (priority == Log.DEBUG) {
            return
        }

        // Not splitting the message in case of < 4000 characters
        if (message.length < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message)
            } else {
                Log.println(priority, tag, message)
            }
            return
        }

        // Splitting the message in case of 4000 or more characters
        var i = 0
        val length: Int = message.length
        while (i < length) {
            var newline: Int = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            // Cuts the current line into pieces of at most 4000 characters: a 9000-character line
            // without a newline prints 0-4000, 4000-8000 and 8000-9000.
            do {
                val end: Int = Math.min(newline, i + 4000)
                val part: String = message.substring(i, end)
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part)
                } else {
                    Log.println(priority, tag, part)
                }
                i = end
            } while (i < newline)
            // Steps over the newline character so it is not printed.
            i++
        }
    }
}
