/*
 * Lets one drag across the low, medium and high buttons click whichever button the finger passes
 * over. A press clicks the touched view. Each move event passes the current raw screen position
 * and the previous one, held in IntRef holders shared with the caller, to the supplied hit test.
 * It clicks the first button that reports a hit and then stores the current position as the
 * previous one.
 */
package app.export.listeners

import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.dorvinia.stabilizer.ui.export.ExportActivity
import kotlin.jvm.internal.Ref

class ButtonQualityTouchListener(private val activity: ExportActivity, private val hitTest: (Button, Int, Int, Int, Int) -> Boolean,
                                 private val lastX: Ref.IntRef, private val lastY: Ref.IntRef) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.callOnClick()
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = event.rawX.toInt()
                val currentY = event.rawY.toInt()
                val binding = activity.binding

                // Buttons are tested in a fixed order (low, medium, high), so at most one is
                // clicked per move event.
                if (binding.lowButton.let { hitTest.invoke(it, currentX, currentY, lastX.element, lastY.element) }) {
                    binding.lowButton.callOnClick()
                } else if (binding.mediumButton.let { hitTest.invoke(it, currentX, currentY, lastX.element, lastY.element) }) {
                    binding.mediumButton.callOnClick()
                } else if (binding.highButton.let { hitTest.invoke(it, currentX, currentY, lastX.element, lastY.element) }) {
                    binding.highButton.callOnClick()
                }
                // The position is stored even when no button is hit, so the next move is compared
                // against this point.
                lastX.element = currentX
                lastY.element = currentY
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
