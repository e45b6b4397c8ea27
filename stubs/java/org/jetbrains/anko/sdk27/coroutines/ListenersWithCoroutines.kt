// A stand-in for anko-sdk27-coroutines' View.onClick (anko is not served): the click runs the
// handler as a coroutine on the clicking (UI) thread, as anko's Main-dispatched launch does.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun View.onClick(
    context: CoroutineContext = EmptyCoroutineContext,
    handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    setOnClickListener { v ->
        runBlocking(context) {
            handler(v)
        }
    }
}
