/*
 * Relays drag-and-drop events on an Android view to the React Native JavaScript side as device
 * events. Entering, exiting and ending a drag emit a hover flag. A drop asks the current activity
 * for drag permissions, turns each clip item that has a URI into an attachment bundle through
 * FileUtils, and emits the list. The nested enum gives both the event name and the key of the
 * single entry in each payload map.
 */
package com.talvomex

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.View
import androidx.core.app.ActivityCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.talvomex.utils.FileUtils
import java.util.Locale

class FileDragListener(
    val reactContext: ReactContext
) : View.OnDragListener {
    /**
     * Each constant maps to one JS event and one payload key; for example, Drop emits "drop" with
     * a map holding "attachments".
     */
    enum class BridgeDragEvents {
        DragStateChange {
            override fun getParamName(): String {
                return "isHoveringWithFile"
            }
        },
        Drop {
            override fun getParamName(): String {
                return "attachments"
            }
        };

        abstract fun getParamName(): String

        /**
         * Only Boolean and MutableList values are mapped, and any other type throws.
         */
        fun createParams(value: Any): WritableMap {
            val writableMap = Arguments.createMap()
            when (value) {
                is Boolean -> writableMap.putBoolean(getParamName(), value)
                is MutableList<*> -> writableMap.putArray(getParamName(), Arguments.fromList(value))
                else -> throw Exception("UNIMPLEMENTED!")
            }

            return writableMap
        }
    }

    /**
     * The event name is the constant name with its first letter lowercased, so DragStateChange
     * becomes "dragStateChange".
     */
    private fun sendEvent(event: BridgeDragEvents, value: Any) {
        reactContext.getJSModule(
            DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        ).emit(event.name.replaceFirstChar { it.lowercase(Locale.getDefault()) }, event.createParams(value))
    }

    override fun onDrag(view: View?, event: DragEvent?): Boolean {
        when (event?.action) {

            // Returning true here accepts the drag, so the view keeps getting the later events of
            // it.
            DragEvent.ACTION_DRAG_STARTED -> {
                return true
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                sendEvent(BridgeDragEvents.DragStateChange, true)
                return true
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                sendEvent(BridgeDragEvents.DragStateChange, false)
                return true
            }

            DragEvent.ACTION_DROP -> {
                processDrop(event)
                return true
            }

            // The hover flag is cleared here as well, so it is reset however the drag finishes.
            DragEvent.ACTION_DRAG_ENDED -> {
                sendEvent(BridgeDragEvents.DragStateChange, false)
                return true
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                return true
            }
        }
        // A null event or an unlisted action returns false.
        return false
    }

    private fun processDrop(event: DragEvent) {
        fun pushFileDataToArrayFromUri(activity: Activity, bundles: MutableList<Bundle>, uri: Uri) {
            // If there is no application context, the item is dropped without a bundle.
            val ctx = activity.applicationContext ?: return
            // return all details in one bundle and process in utils
            bundles.add(FileUtils.uriToAttachmentBundle(uri, ctx))
        }

        val clip = event.clipData
        // With no current activity, the drop is ignored.
        val activity = reactContext.currentActivity?: return

        // A null result means no permission was granted to read the dropped URIs.
        val dragPermission = ActivityCompat.requestDragAndDropPermissions(activity, event)
        if (dragPermission == null) {
            Log.e("DND", "failed to obtain permission")
            return
        }

        val bundles = ArrayList<Bundle>()
        if (clip != null) {
            for (i in 0 until clip.itemCount) {
                // An item that carries text and no URI holds no file, so it is skipped.
                val uri = (clip.getItemAt(i).uri) ?: continue
                pushFileDataToArrayFromUri(activity, bundles, uri)
            }

            sendEvent(BridgeDragEvents.Drop, bundles)
            // The permission is released only after the bundles have been built and sent.
            dragPermission.release()
        }
    }
}
