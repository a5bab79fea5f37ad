/*
 * Configures a list widget when it is placed. onCreate first sets a cancelled result and closes if
 * no teams load from the local database; otherwise it fills a project picker with projects and
 * teams and shows it. When the user picks a project or one of the two PIAST entries, the choice is
 * saved in the widget's repo access and in its Glance state under id, type and team keys. The
 * widget is then redrawn and the activity finishes with RESULT_OK, which the picker's other
 * callback also does.
 */
package com.talvomex.widget.list

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.lifecycle.lifecycleScope
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.R
import com.talvomex.model.Project
import com.talvomex.quickadd.pickers.project.ProjectPickerDialog
import com.talvomex.utils.DatabaseUtil
import com.talvomex.utils.PIAST
import com.talvomex.widget.GlanceHelpers
import kotlinx.coroutines.launch

class ListConfigurationActivity : AppCompatActivity() {

  /**
   * Both picker callbacks call this, so the host always gets RESULT_OK before the activity closes.
   */
  private val finishWithResult = {
    setResult(Activity.RESULT_OK)
    finish()
  }

  val picker =
    ProjectPickerDialog(
      listOf(PIAST.Priority, PIAST.Incoming),
      {
        finishWithResult()
      },
      { newView: Any, teamId: String ->
        lifecycleScope.launch {
          // Without extras the id falls back to 0.
          val widgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID) ?: 0
          val glanceId =
            GlanceAppWidgetManager(this@ListConfigurationActivity).getGlanceIdBy(widgetId)

          with(GlanceHelpers) { ListWidget().updateState(
            this@ListConfigurationActivity,
            glanceId
          ) {
            // A Project is stored by its id and a PIAST entry by its name, each with the matching
            // type, so the id key's meaning depends on the type key.
            when (newView) {
              is Project -> {
                ListWidgetRepoAccess.getInstanceForWidget(glanceId)
                  .updateBaseValues(this@ListConfigurationActivity, teamId, newView.id, TaskListTypes.PROJECT)
                set(taskListIdKey, newView.id)
                set(taskListTypeKey, TaskListTypes.PROJECT.name)
              }
              is PIAST -> {
                ListWidgetRepoAccess.getInstanceForWidget(glanceId)
                  .updateBaseValues(this@ListConfigurationActivity, teamId, newView.name, TaskListTypes.PIAST)
                set(taskListIdKey, newView.name)
                set(taskListTypeKey, TaskListTypes.PIAST.name)
              }
              else -> {
                // Any other type aborts the coroutine before the widget is redrawn or the activity
                // finishes.
                throw TypeCastException(
                  "Unexpected type of project returned from project picker"
                )
              }
            }
            set(teamIdKey, teamId)
          } }
          // The redraw comes after the state block, so the widget reads the newly saved keys.
          ListWidget().update(this@ListConfigurationActivity, glanceId)
          finishWithResult()
        }
      }
    )

  private fun getProjects() {
    WMDatabase.getInstance("nozbe", this).let { database ->
      runCatching {
        // runCatching swallows any failure, including a null database hitting !!, and leaves the
        // picker's projects unset.
        picker.projects =
          DatabaseUtil.getProjects(
            this,
            database!!
          )

      }
    }
  }

  private fun getTeams() {
    WMDatabase.getInstance("nozbe", this).let { database ->
      runCatching {
        DatabaseUtil.getTeams(this, database!!).also {
          picker.teams = it
          // first() throws on an empty list, but onCreate has already returned when no teams load.
          picker.selectedTeam = it.first()
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.NozbeQuickAddTheme)
    super.onCreate(savedInstanceState)
    // Leaving the activity by any other path keeps this result.
    setResult(Activity.RESULT_CANCELED)

    WMDatabase.getInstance("nozbe", this).let { database ->
      runCatching { DatabaseUtil.getTeams(this, database!!) }
        .getOrNull()
        .let { teams ->
          if (teams.isNullOrEmpty()) {
            // With no teams nothing can be picked, so the activity closes at once, reporting
            // RESULT_CANCELED, and no unconfigured widget is added.
            finish()
            return
          }
        }
    }
    // Projects and teams are loaded before the picker is shown.
    getProjects()
    getTeams()
    picker.show(supportFragmentManager, "projectPickerDialog")
  }
}
