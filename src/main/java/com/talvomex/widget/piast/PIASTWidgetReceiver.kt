package com.talvomex.widget.piast

import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Links the Android widget broadcasts to PIASTWidget.
 */
class PIASTWidgetReceiver : GlanceAppWidgetReceiver() {
    // Tells the receiver which GlanceAppWidget to use
    override val glanceAppWidget: PIASTWidget = PIASTWidget()
}
