/*
 * Turns an incoming Android intent into quick-add task defaults. fromIntent reads the subject,
 * text, a project extra and a priority flag, then gathers stream URIs by action: a multiple send
 * reads the EXTRA_STREAM array or falls back to clip data, and a single send reads one stream. Any
 * name, comment or URI marks the result as sharing, and URIs that pass the size-limit filter
 * become attachment bundles.
 */
package com.talvomex.quickadd

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.talvomex.utils.FileUtils
import com.talvomex.utils.NozbeUtils
import com.talvomex.utils.getParcelable
import com.talvomex.utils.getParcelableArray

/**
 * A simple data class that describes task quick add defaults, which typically
 * come from an incoming intent.
 */
data class QuickAddDefaults(

    val name: String = "",

    val projectID: String? = null,

    val responsibleID: String? = null,

    val dueDateTimestamp: Long? = null,

    val isPriority: Boolean = false,

    val commentBody: String = "",

    val attachments: List<Bundle>? = null,

    val isSharing: Boolean = false
) {
    companion object {
        fun fromIntent(intent: Intent, context: Context): QuickAddDefaults {
            val name = intent.getStringExtra(Intent.EXTRA_SUBJECT) ?: ""
            val comment = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
            // A blank project ID becomes null, so a value of only spaces selects no project.
            val projectID = intent.getStringExtra(defaultProjectExtraKey)?.takeIf { it.isNotBlank() }
            val isPriority = intent.getBooleanExtra(defaultIsPriorityExtraKey, false)
            // Entries can be null, either from clip items without a URI or from a single send with
            // no stream.
            val fileUris: MutableList<Uri?> = mutableListOf()
            when (intent.action) {
                Intent.ACTION_SEND_MULTIPLE -> {
                    val fileUrisFromExtras = intent.getParcelableArray(Intent.EXTRA_STREAM, Uri::class.java)
                    val clipData = intent.clipData

                    // Some apps expect you to call intent.getClipData(), some use just the normal EXTRA_STREAM extra.
                    // We look for one first, then the other, since we don't know which the sending activity is using.
                    if (fileUrisFromExtras.isNullOrEmpty() && clipData != null) {
                        for (i in 0 until clipData.itemCount) {
                            fileUris.add(clipData.getItemAt(i)?.uri)
                        }
                    }
                    else if (fileUrisFromExtras != null) {
                        fileUris.addAll(fileUrisFromExtras.toList())
                    }
                }
                Intent.ACTION_SEND -> {
                    // A missing stream still adds one null entry here, which the check below
                    // treats as nothing shared.
                    fileUris.add(intent.getParcelable(Intent.EXTRA_STREAM, Uri::class.java))
                }
            }

            // A plain single send with no subject or text still passes this test, because its list
            // holds one null entry, so it returns a sharing result without attachments.
            if (name.isNotBlank() || comment.isNotBlank() || fileUris.isNotEmpty()) {
                // A single null entry means no stream was actually shared.
                if (fileUris.isNotEmpty() && !(fileUris.size == 1 && fileUris[0] == null)) {
                    // Nulls are dropped before the size check; a list such as [null, null] reaches
                    // here and yields an empty, non-null attachments list.
                    val withinLimits = NozbeUtils.getFilesBelowSizeLimit(fileUris.filterNotNull(), context)
                    val attachmentBundles = mutableListOf<Bundle>()
                    for (uri in withinLimits) {
                        attachmentBundles.add(FileUtils.uriToAttachmentBundle(uri, context))
                    }

                    return QuickAddDefaults(
                        name = name,
                        commentBody = comment,
                        projectID = projectID,
                        isPriority = isPriority,
                        attachments = attachmentBundles,
                        isSharing = true
                    )
                }

                // Reached when the list is empty or holds a single null, so attachments stay null.
                return QuickAddDefaults(
                    name = name,
                    commentBody = comment,
                    projectID = projectID,
                    isPriority = isPriority,
                    isSharing = true
                )
            }

            // Nothing was shared, so isSharing is false and only the project and priority carry
            // over.
            return QuickAddDefaults(projectID = projectID, isPriority = isPriority)
        }
    }
}

internal const val defaultProjectExtraKey = "project_id"

internal const val defaultIsPriorityExtraKey = "is_priority"
