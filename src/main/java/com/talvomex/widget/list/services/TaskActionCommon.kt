/*
 * Runs after a task action completes: clears that task's notifications when its id is known,
 * refreshes list and PIAST repository data, then redraws every PIASTWidget and ListWidget from a
 * background coroutine, because updateAll suspends.
 */
package com.talvomex.widget.list.services

import android.content.Context
import androidx.glance.appwidget.updateAll
import com.talvomex.notifications.clearNotifications
import com.talvomex.widget.list.ListWidget
import com.talvomex.widget.list.ListWidgetRepoAccess
import com.talvomex.widget.piast.PIASTRepoAccess
import com.talvomex.widget.piast.PIASTWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Never cancelled in this file, so launched redraws can outlive the caller.
 */
private val ioScope = CoroutineScope(Dispatchers.IO + Job())
fun onActionFinish(context: Context, taskId: String?){
  if (taskId != null) {
    clearNotifications(context, taskId)
  }
  ListWidgetRepoAccess.updateAllTaskLists(context)
  PIASTRepoAccess.updateAllPIAST(context)
  ioScope.launch {
    PIASTWidget().updateAll(context)
    ListWidget().updateAll(context)
  }
}
