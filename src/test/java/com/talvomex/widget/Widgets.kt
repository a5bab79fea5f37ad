package com.talvomex.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.SizeF
import android.view.View
import android.app.Activity
import android.appwidget.AppWidgetHostView
import android.widget.RemoteViews
import com.talvomex.Views
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * Places home-screen widgets as a launcher does and shows what they draw.
 */
object Widgets {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)
    private val sizes = mutableMapOf<Int, SizeF>()

    /**
     * Binds a widget of the given size (dp) to its receiver and sends the first update, as on
     * placing it. Each widget gets a new id: Glance keeps a widget's state store in memory for the
     * whole run, keyed by the id.
     */
    fun place(receiver: Class<*>, width: Float, height: Float): Int {
        // Ids run 1, 2, 3 in order of placing; sizes is never cleared, so an id is not reused
        // while this object lives.
        val id = sizes.size + 1
        sizes[id] = SizeF(width, height)
        // Robolectric hands a broadcast for one receiver to every receiver whose filter matches
        // too; on a device only the named one gets it.
        shadowOf(app).registeredReceivers
            .filter { it.broadcastReceiver.javaClass != receiver && it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
        shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply { provider = ComponentName(app, receiver) })
        manager.updateAppWidgetOptions(id, Bundle().apply {
            // The same size is used in drawn to pick the layout, so the two must agree.
            putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, arrayListOf(SizeF(width, height)))
        })
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, receiver))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    /**
     * Moves the main looper's clock on, with a little real time for background work, until [done]
     * or for 40 s of that clock: Glance draws on the main thread at its own frame pace.
     */
    private fun passTimeUntil(done: () -> Boolean) {
        // 200 rounds give 40 s of looper time and at most about 4 s of real sleep; when time runs
        // out it returns without failing.
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    /** The widget's view once it shows [expected]. */
    fun shown(id: Int, expected: String): View? {
        // If the text never shows, the last drawing (or null) is returned and the caller's
        // assertion reports it.
        passTimeUntil { expected in Views.texts(drawn(id)) }
        return drawn(id)
    }

    /** The result of a configuration screen once it has finished, storing the widget's state on the way. */
    fun result(screen: Activity): Int {
        passTimeUntil { screen.isFinishing }
        return shadowOf(screen).resultCode
    }

    /** The widget's last views in the layout a launcher picks for its size. */
    private fun drawn(id: Int): View? {
        val widget = ReflectionHelpers.getField<Map<Int, Any>>(shadowOf(manager), "widgetInfos")[id]
        // Null when the id isn't bound or nothing has been drawn yet; both fields are private
        // Robolectric state read by reflection.
        val views = widget?.let { ReflectionHelpers.getField<RemoteViews?>(it, "lastRemoteViews") } ?: return null
        return ReflectionHelpers.callInstanceMethod<RemoteViews>(views, "getRemoteViewsToApply",
            ClassParameter.from(Context::class.java, app), ClassParameter.from(SizeF::class.java, sizes[id]))
            .apply(app, AppWidgetHostView(app))
    }
}
