package com.talvomex.utils

import com.talvomex.model.Task
import java.util.Locale

/**
 * False sorts before true and null before values, so unsectioned tasks lead; names then run Z to
 * A.
 */
fun List<Task>.sortInProject(): List<Task> = sortedWith(compareBy<Task>(
    { it.section != null },{ it.section?.position },
    { it.getProjectPosition() != null }, { it.getProjectPosition() }).thenByDescending { task ->
    task.name.lowercase(Locale.getDefault())
}
)

fun List<Task>.sortInPriority(): List<Task> = sortedWith(compareBy<Task>(
    { it.getPriorityPosition() != null },
    { it.getPriorityPosition() }).thenByDescending { task ->
    task.name.lowercase(Locale.getDefault())
}
)
