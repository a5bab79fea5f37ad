/*
 * Registers a ListWidget instance as this receiver's Glance widget.
 */
package com.talvomex.widget.list

import androidx.glance.appwidget.GlanceAppWidgetReceiver

class ListWidgetReceiver : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: ListWidget = ListWidget()
}
