/*
 * Shows a quick-add form when the user is logged in and queues each submitted task as background
 * work, or shows a login prompt otherwise. The form's onSendTask callback packs the task fields
 * into WorkManager input data and enqueues an AddTaskWorker. Its Boolean result tells the form
 * whether anything was queued. Attachments become JSON strings because work data holds only
 * primitives, strings and arrays of them.
 */
package com.talvomex.quickadd

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.talvomex.MainActivity
import com.talvomex.R
import com.talvomex.quickadd.services.AddTaskWorker
import com.talvomex.style.NozbeTheme
import com.talvomex.utils.DatabaseUtil
import org.json.JSONException
import org.json.JSONObject

class QuickAddActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars instead of being inset by the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        fun closeActivity() = finish()

        // If the user is not logged in, the login modal opens MainActivity and then finishes,
        // while cancel only finishes. The early return keeps the quick-add form from replacing the
        // modal.
        if (!DatabaseUtil.isLoggedIn(this)) {
            setContent {
                LoginModal(
                    onLogin = {
                        startActivity(Intent(this, MainActivity::class.java))
                        closeActivity()
                    },
                    onCancel = { closeActivity() }
                )
            }
            return
        }

        // The quick-add theme is applied only on the logged-in path.
        setTheme(R.style.NozbeQuickAddTheme)
        setContent {
            NozbeTheme {
                QuickAdd(
                    QuickAddDefaults.fromIntent(intent, this),
                    supportFragmentManager,
                    onPressOverlay = { closeActivity() },
                    onSendTask = { name, project, responsible, date, isPriority, commentBody, attachments ->
                        if (name.isNotBlank()) {
                            // A date is stored as a Double together with isAllDay set to true.
                            // With a null date, the spread of an empty array adds neither key, and
                            // a null responsible stores a null responsibleId.
                            val workData = workDataOf(
                                "name" to name,
                                "isPriority" to isPriority,
                                "teamId" to project.teamId,
                                "projectId" to project.id,
                                "responsibleId" to responsible?.id,
                                "commentBody" to commentBody,
                                *(if (date != null) arrayOf("date" to date.toDouble(), "isAllDay" to true) else arrayOf()),
                                *(
                                    if (attachments != null) arrayOf(
                                        "commentAttachments" to attachments.map { attachment ->
                                            JSONObject().run {
                                                // Only uri, name and type, read as strings, and
                                                // size, read as an int, are copied, and any other
                                                // key is ignored. A read that throws JSONException
                                                // drops just that key rather than the whole task.
                                                attachment.keySet().forEach { key ->
                                                    if (key == null) return@forEach

                                                    try {
                                                        when (key) {
                                                            "uri", "name", "type" -> put(key, attachment.getString(key))
                                                            "size" -> put(key, attachment.getInt(key))
                                                            else -> {}
                                                        }
                                                    } catch (e: JSONException) {
                                                    }
                                                }
                                                // Each attachment becomes one JSON string, so
                                                // commentAttachments is a string array.
                                                toString()
                                            }
                                        }.toTypedArray()
                                    )
                                    else arrayOf()
                                )
                            )

                            // Asks for expedited execution, and if the expedited quota is used up
                            // it runs as regular work instead of being rejected.
                            val request = OneTimeWorkRequestBuilder<AddTaskWorker>()
                                .setInputData(workData)
                                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                                .build()

                            WorkManager.getInstance(applicationContext).enqueue(request)
                            // Returns true once the request is queued, while a blank name returns
                            // false and enqueues nothing.
                            true
                        } else false
                    }
                )
            }
        }
    }
}
