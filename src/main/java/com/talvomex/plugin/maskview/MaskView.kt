package com.talvomex.plugin.maskview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext

/**
 * Shows its children through its first child: the first child is the mask, and only where it is
 * opaque do the other children show.
 */
class MaskView(context: ThemedReactContext) : FrameLayout(context) {
    private val maskPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    override fun dispatchDraw(canvas: Canvas) {
        val mask = getChildAt(0) ?: return
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        for (i in 1 until childCount) drawChild(canvas, getChildAt(i), drawingTime)
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        drawChild(canvas, mask, drawingTime)
        canvas.restoreToCount(layer)
    }
}
