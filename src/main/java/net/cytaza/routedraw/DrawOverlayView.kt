package net.cytaza.routedraw

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * Turns the finger into a pen.
 *
 * UX rules:
 *  - Only the finger that started the stroke draws. An accidental second finger on the palm can't wreck it.
 *  - Raw samples stream out as one packed FloatArray per event (batched).
 */
class DrawOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    interface Listener {
        fun onStrokeStart(x: Float, y: Float)
        /** xy = [x0,y0,x1,y1,...] of count samples. */
        fun onStrokePoints(xy: FloatArray, count: Int)
    }

    var listener: Listener? = null
    var drawingEnabled: Boolean = false

    /**
     * Movement threshold in pixels, e.g. density 2.0 gives 8 px, so small jitter never becomes a
     * sample.
     */
    private val minMovePx: Float = 4f * resources.displayMetrics.density

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var strokeStarted = false
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Reused on every MOVE, so a listener must copy any points it keeps before returning.
     */
    private var batch = FloatArray(64)
    private var batchCount = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!drawingEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                downX = event.x; downY = event.y
                lastX = downX; lastY = downY
                strokeStarted = false
            }

            MotionEvent.ACTION_POINTER_DOWN -> { /* extra finger: ignored, doesn't steal the stroke */ }

            MotionEvent.ACTION_POINTER_UP -> {
                // Once the drawing finger lifts, findPointerIndex(-1) fails and later moves are
                // ignored, so the other finger never takes over the stroke.
                if (event.getPointerId(event.actionIndex) == activePointerId) activePointerId = MotionEvent.INVALID_POINTER_ID
            }

            MotionEvent.ACTION_MOVE -> {
                val idx = event.findPointerIndex(activePointerId)
                if (idx < 0) return true
                batchCount = 0
                // Consume historical samples first so a fast swipe traces as a smooth curve, not jagged lines.
                for (h in 0 until event.historySize) {
                    accept(event.getHistoricalX(idx, h), event.getHistoricalY(idx, h))
                }
                accept(event.getX(idx), event.getY(idx))
                if (batchCount > 0) {
                    // The stroke start is reported only when the first sample passes the
                    // threshold, so a plain tap produces no stroke.
                    if (!strokeStarted) {
                        strokeStarted = true
                        listener?.onStrokeStart(downX, downY)
                    }
                    listener?.onStrokePoints(batch, batchCount)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { activePointerId = MotionEvent.INVALID_POINTER_ID }
        }
        return true // we are the active gesture once we claimed it
    }

    private fun accept(x: Float, y: Float) {
        // Distance is measured from the last accepted sample, so a slow drag still emits once it
        // adds up to the threshold.
        if (hypot(x - lastX, y - lastY) < minMovePx) return
        lastX = x; lastY = y
        // Grows when the next pair won't fit: 32 samples fill 64 floats, and the 33rd doubles the
        // array to 128.
        if ((batchCount + 1) * 2 > batch.size) batch = batch.copyOf(batch.size * 2)
        batch[batchCount * 2] = x
        batch[batchCount * 2 + 1] = y
        batchCount++
    }
}
