/*
 * Turns touches on a view into click calls and gesture logs. Every touch event goes to a gesture
 * detector whose listener logs the direction of flings and confirmed single taps, and lifting the
 * finger also performs the view's click.
 */
package app.util.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import timber.log.Timber

open class TouchGestureListener(val context: Context?) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            v.performClick()
        }
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        private val minDistance = 100
        private val minVelcoity = 100
        /**
         * Returning true on down lets the detector keep following the gesture, which it needs in
         * order to report flings and taps.
         */
        override fun onDown(event: MotionEvent): Boolean {
            return true
        }

        override fun onFling(event1: MotionEvent, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            try {
                // The axis with the larger travel decides the direction, and equal travel counts
                // as horizontal. Both the travel and the speed on that axis must exceed 100, in
                // pixels and pixels per second. For example, a fling from (0, 0) to (30, 250) with
                // velocityY 800 is vertical, passes both limits, and logs "bottom" because y grew.
                if (Math.abs(event1.x - event2.x) < Math.abs(event1.y - event2.y)) {
                    if (Math.abs(event1.y - event2.y) > minDistance && Math.abs(velocityY) > minVelcoity) {
                        if (event2.y - event1.y > 0) {
                            Timber.tag("CCC").d("bottom")
                        } else {
                            Timber.tag("CCC").d("top")
                        }
                    }
                } else {
                    if (Math.abs(event1.x - event2.x) > minDistance && Math.abs(velocityX) > minVelcoity) {
                        if (event2.x - event1.x > 0) {
                            Timber.tag("CCC").d("Right")
                        } else {
                            Timber.tag("CCC").d("Left")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning false reports the fling as not handled.
            return false
        }

        // When touch quickly look like single tap
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            Timber.tag("CCC").d("Touch!!!")
            return false
        }
    }
}
