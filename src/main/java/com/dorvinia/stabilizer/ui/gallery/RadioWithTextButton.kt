/*
 * Draws a round selection marker that shows either a text glyph or a drawable, centered in a
 * filled circle. While both are unset it draws nothing. Setting text clears the drawable and
 * setting a drawable clears the text, and each of these setters calls invalidate so that onDraw
 * repaints with the new content. The color setters only change paints and take effect at the next
 * draw.
 */
package com.dorvinia.stabilizer.ui.gallery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View

class RadioWithTextButton(context: Context, attrs: AttributeSet?): View(context, attrs) {
    val TAG: String = "RadioButton"
    private val textBounds = Rect()
    /**
     * Cached bounds for the drawable, created from the view size on first use.
     */
    private var centerRect: Rect? = null
    private var circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private var uncheckedCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var drawable: Drawable? = null
    private var text: String? = null
    private var maxTextWidth: Float = 0.0F

    init {
        textPaint.isFakeBoldText = true
    }

    /**
     * Built once from width and height at the first drawable draw and reused afterwards, so it
     * keeps the size the view had at that time.
     */
    private fun getCenterRect(): Rect {
        if(centerRect == null) {
            centerRect = Rect(0, 0, width, height)
        }

        return centerRect!!
    }

    /**
     * Clearing both makes onDraw return before the circle is drawn.
     */
    fun clear() {
        text = null
        drawable = null

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width
        val height = height

        // Stroke width is one eighteenth of the view width, for example 5 px for a 90 px view; it
        // is set even when nothing else is drawn.
        strokePaint.strokeWidth = (width / 18).toFloat()

        if(text == null && drawable == null) {
            return
        }

        val cx = (width / 2).toFloat()
        val cy = (height / 2).toFloat()

        // Radius is a third of the width, so a 300 px view gets a 100 px circle around its center.
        val radius = (width / 3)
        canvas.drawCircle(cx, cy, radius.toFloat(), circlePaint)

        if(text != null) {
            Log.d(TAG, "draw radio with text")
            // Text may use the circle's diameter minus 20 px, which is 180 px for radius 100.
            maxTextWidth = (radius * 2 - 20).toFloat()

            val text = text as String

            textPaint.textSize = 40.0F

            // Measure with a fixed sample so short texts get a stable size
            val orgRect = Rect()
            var measureText = text
            // One- and two-character texts are measured as a fixed sample so that they get the
            // same size; longer text is measured as itself.
            if(text.length <= 1){
                measureText =  "11"
            }
            if(text.length == 2){
                measureText =  "88"
            }
            textPaint.getTextBounds(measureText, 0, measureText.length, orgRect)

            // Only a sample that is too wide is scaled down, in proportion: a 200 px sample at
            // size 40 against a 180 px limit gives size 36.
            if(orgRect.width() > maxTextWidth) {
                textPaint.textSize = maxTextWidth / orgRect.width().toFloat() * 40.0F
            }

            // drawText takes a baseline origin, so subtracting the bounds' exact center from the
            // view center centers the glyph both ways.
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            canvas.drawText(text,
                    cx - textBounds.exactCenterX(),
                    cy - textBounds.exactCenterY(),
                    textPaint)
        } else {
            Log.d(TAG, "draw radio with drawable bounds(${drawable!!.bounds}) center rect(${getCenterRect()})")
            // The drawable is stretched to the full view rect.
            drawable!!.bounds = getCenterRect()
            drawable!!.draw(canvas)
        }

    }

    fun setCircleColor(color: Int) {
        circlePaint.color = color
    }

    fun setDrawable(drawable: Drawable) {
        Log.d(TAG, "Set drawable")
        this.text = null
        this.drawable = drawable

        invalidate()
    }

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
    }

    fun setText(text: String) {
        Log.d(TAG, "Set text")
        this.drawable = null
        // The stored text is a check mark character, and clearing the drawable makes onDraw take
        // the text branch.
        this.text = "\u2713"

        invalidate()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }

    fun setUncheckedCircleColor(color: Int) {
        uncheckedCirclePaint.color = color
    }
}
