/*
 * Reads the app's WatermelonDB SQLite database with raw SQL and maps the rows into Project, Task,
 * Team, Member and Section objects. Every cursor is closed by `use`, and columns are read through
 * getValueFromColumn, which turns a column whose type does not match into null or an exception.
 * Task mapping runs extra queries for each row to load its section and responsible member.
 * Functions that take only a Context look up the database instance themselves and turn failures
 * into false, null or a failed Result; functions handed a WMDatabase do not catch exceptions. Most
 * lists are ordered in Kotlin with comparators, including the top-level sortInProject and
 * sortInPriority.
 */
package com.talvomex.utils

import android.app.Activity
import android.content.Context
import android.database.Cursor
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.R
import com.talvomex.model.Member
import com.talvomex.model.Project
import com.talvomex.model.Section
import com.talvomex.model.Task
import com.talvomex.model.Team
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Helper functions to fetch data from WatermelonDB SQLite database
 */

object DatabaseUtil {
  const val DEFAULT_SERVER_URL = "https://api4.tasks.example/v1"

  /**
   * Maps a stored colour name to a color resource id with Resources.getIdentifier, which yields 0
   * for an unknown name. A null name looks up "gray5", and a missing context or resources returns
   * R.color.gray5 directly.
   */
  private fun databaseColorToResourceColor(context: Context?, colorName: String?): Int {
    if (context == null) return R.color.gray5
    val resources = context.resources ?: return R.color.gray5
    return resources.getIdentifier(colorName ?: "gray5", "color", context.packageName)
  }

  /**
   * True only when at least one non-shared team row exists; any query failure, such as a missing
   * table, yields false.
   */
  fun isLoggedIn(context: Context): Boolean {
    val db = WMDatabase.getInstance("nozbe", context)

    // this try-catch also checks for errors of type `no such table: teams`
    return runCatching {
      db.rawQuery("SELECT id FROM teams WHERE is_shared_team is 0 ORDER BY sidebar_position ASC LIMIT 1")
        .use { teamCursor ->
          return@use teamCursor.moveToFirst()
        }
    }.getOrDefault(false)
  }

  /**
   * False when the task row is missing, when priority_position does not read as a non-null Float,
   * or when the query throws.
   */
  fun isTaskPriority(context: Context, taskId: String): Boolean {
    val db = WMDatabase.getInstance("nozbe", context)

    return runCatching {
      db.rawQuery("SELECT priority_position FROM tasks WHERE id IS ?", arrayOf(taskId))
        .use { cursor ->
          if (!cursor.moveToFirst()) {
            return@use false
          }
          return@use cursor.getValueFromColumn<Float?>("priority_position") != null
        }
    }.getOrDefault(false)
  }

  /**
   * Null both when no team has this id and when the query fails.
   */
  fun getTeamName(context: Context, teamId: String): String? {
    val db = WMDatabase.getInstance("nozbe", context)

    return runCatching {
      db.rawQuery("SELECT name FROM teams WHERE id IS ?", arrayOf(teamId)).use { cursor ->
        if (!cursor.moveToFirst()) {
          return@use null
        }
        return@use cursor.getValueFromColumn<String>("name")
      }
    }.getOrNull()
  }

  /**
   * Builds a Project from the current row, which must come from a projects query joined or
   * selected with the columns read here, including team_color.
   */
  private fun Cursor.toProject(context: Context): Project {
    val projectName = this.getValueFromColumn<String>("name")
    val preferences = this.getValueFromColumn<String?>("preferences")

    val color = this.getValueFromColumn<String?>("color")
    val teamColor = this.getValueFromColumn<String?>("team_color")

    // The team colour wins by default only when the project has no colour of its own. For example,
    // color null and team_color "blue" gives true, so "blue" is looked up; a preferences JSON with
    // "use_team_color": false overrides that and passes the null project colour, which resolves to
    // gray5.
    val defaultUseTeamColor = teamColor != null && color == null

    val useTeamColor = when {
      preferences != null -> {
        val preferencesObject = JSONObject(preferences)
        preferencesObject.optBoolean("use_team_color", defaultUseTeamColor)
      }
      else -> defaultUseTeamColor
    }

    val finalColor = databaseColorToResourceColor(context, if (useTeamColor) teamColor else color)

    val isSingle = this.getValueFromColumn<Boolean>("is_single_actions")

    return Project(
      when {
        // Blank names and single-actions projects both show the localized single-tasks label
        // instead of the stored name.
        !projectName.isNullOrBlank() && !isSingle -> projectName
        else -> context.resources.getString(R.string.intl_singleTasks)
      },
      this.getValueFromColumn<String>("id"),
      this.getValueFromColumn<String>("team_id"),
      this.getValueFromColumn<String?>("shared_team_id"),
      this.getValueFromColumn<Boolean>("is_open"),
      finalColor,
      this.getValueFromColumn<Float?>("sidebar_position"),
      this.getValueFromColumn<Boolean>("is_favorite"),
      isSingle
    )
  }

  /**
   * Reads a team_members row (id, user_id, alias) and looks up the matching users row for name,
   * colour, avatar and the is_me flag.
   */
  private fun Cursor.toMember(context: Context?, database: WMDatabase): Member {
    val userId = this.getValueFromColumn<String>("user_id")

    return database.rawQuery(
      "SELECT name, color, avatar_url, is_me FROM users WHERE id IS ?",
      arrayOf(userId)
    ).use { userCursor ->
      userCursor.moveToFirst()

      val isMe = userCursor.getValueFromColumn<Boolean>("is_me")
      // With no context the colour stays null, so members loaded through getMember from mapToTasks
      // carry no colour.
      val color = userCursor.getValueFromColumn<String?>("color").let {
        if (context === null) {
          return@let null
        }

        return@let databaseColorToResourceColor(context, it)
      }

      Member(
        this.getValueFromColumn<String?>("id"),
        userCursor.getValueFromColumn<String>("name"),
        this.getValueFromColumn<String?>("alias"),
        color,
        userCursor.getValueFromColumn<String?>("avatar_url"),
        isMe
      )
    }
  }

  /**
   * Null when no project has this id or when reading or mapping the row throws.
   */
  fun getProject(id: String, context: Context): Project? {
    val db = WMDatabase.getInstance("nozbe", context)

    return runCatching {
      db.rawQuery("SELECT * FROM projects WHERE id IS ?", arrayOf(id)).use { cursor ->

        if (!cursor.moveToFirst()) {
          return@use null
        }
        return@use cursor.toProject(context)
      }
    }.getOrNull()
  }

  /**
   * Loads every project whose ended_at is null, then orders them in Kotlin.
   */
  fun getProjects(context: Context, database: WMDatabase): List<Project> {
    return database.rawQuery("SELECT * FROM projects WHERE ended_at IS null").use { cursor ->
      if (!cursor.moveToFirst()) {
        return@use emptyList()
      }

      val projects = arrayListOf<Project>()

      do {
        projects.add(cursor.toProject(context))
      } while (cursor.moveToNext())

      // Because false sorts before true, favourites come first, then projects with a sidebar
      // position ahead of those without, then by position, then regular projects before
      // single-actions ones, then by name.
      return@use projects
        .sortedWith(
          compareBy<Project>(
            { !it.isFavorite },
            { it.sidebarPosition == null },
            { it.sidebarPosition },
            { it.isSingleTasks },
            { it.name },
          )
        )
    }
  }

  /**
   * Builds the task query for one project, excluding deleted rows and, unless withJustEnded is
   * set, any ended task. The default limit of Int.MAX_VALUE means no limit clause.
   */
  private fun getTasksForProjectQuery(
    database: WMDatabase,
    project: Project,
    withJustEnded: Boolean = false,
    limit: Int = Int.MAX_VALUE
  ): Cursor {
    // For example limit 5 appends " limit 5"; Int.MAX_VALUE appends nothing.
    val limitSql = when (limit) {
      Int.MAX_VALUE -> ""
      else -> " limit $limit"
    }

    val whereSql = when (withJustEnded) {
      true -> """
    select "tasks".* from "tasks"
    where "tasks"."project_id" is ?
    and "tasks"."_status" is not 'deleted'
    and ("tasks"."ended_at" is null or "tasks"."ended_at" >= ?)
    """
      false -> """
    select "tasks".* from "tasks"
    where "tasks"."project_id" is ?
    and "tasks"."_status" is not 'deleted'
    and "tasks"."ended_at" is null
"""
    }

    return database.rawQuery(
      whereSql + " order by tasks.project_position asc" + limitSql,
      when (withJustEnded) {
        // The second argument is the cutoff for ended_at, now minus 15000 ms, so a task ended 10
        // seconds ago still matches while one ended 20 seconds ago does not. The array length
        // matches the one or two placeholders of the chosen SQL.
        true -> arrayOf(project.id, Date().time - (15 * 1000))
        false -> arrayOf(project.id)
      }
    )
  }

  /**
   * Count active tasks for project from db.
   * If 'withJustEnded' is true it will include also the tasks that were marked as done 15 seconds ago.
   */
  fun getCountOfActiveTasksForProject(
    database: WMDatabase,
    project: Project,
    withJustEnded: Boolean = false
  ): Int {
    // cursor.count counts the full result without mapping any rows.
    return getTasksForProjectQuery(database, project, withJustEnded).use { cursor ->
      return@use cursor.count
    }
  }

  /**
   * Maps every row of the cursor into a Task, starting from the first row whatever the cursor's
   * current position.
   */
  private fun mapToTasks(cursor: Cursor, database: WMDatabase): List<Task> {
    val tasks = arrayListOf<Task>()

    // An empty result returns an empty list before any column is read.
    if (!cursor.moveToFirst()) {
      return emptyList()
    }

    do {
      // Each row costs up to two more queries: one for the section when project_section_id is set,
      // and one for the responsible member, where a null responsible_id is passed on as an empty
      // id. Timestamps are read as Double milliseconds and truncated to Long for Date.
      tasks.add(
        Task(
          cursor.getValueFromColumn<String>("name"),
          cursor.getValueFromColumn<String>("id"),
          cursor.getValueFromColumn<Float?>("priority_position"),
          cursor.getValueFromColumn<Float?>("project_position"),
          cursor.getValueFromColumn<String?>("project_section_id")
            ?.let { getSection(it, database) },
          getMember(cursor.getValueFromColumn<String?>("responsible_id") ?: "", database),
          cursor.getValueFromColumn<Double?>("due_at")?.let { Date(it.toLong()) },
          cursor.getValueFromColumn<Double?>("ended_at")?.let { Date(it.toLong()) },
          cursor.getValueFromColumn<Double?>("last_seen_activity_at")
            ?.let { Date(it.toLong()) },
          cursor.getValueFromColumn<Double?>("last_activity_at")?.let { Date(it.toLong()) },
          cursor.getValueFromColumn<String?>("review_reason"),
          cursor.getValueFromColumn<Float?>("review_triggered_at"),
        )
      )
    } while (cursor.moveToNext())

    return tasks
  }

  fun getActiveTasksForProject(
    database: WMDatabase,
    project: Project,
    withJustEnded: Boolean = false,
    limit: Int = Int.MAX_VALUE
  ): List<Task> {
    val tasks = getTasksForProjectQuery(database, project, withJustEnded, limit).use { cursor ->
      mapToTasks(cursor, database)
    }

    // The SQL order by project_position only decides which rows a limit keeps; the returned order
    // comes from sortInProject.
    return tasks.sortInProject()
  }

  /**
   * Loads non-shared teams with their colours resolved to resource ids.
   */
  fun getTeams(context: Context, database: WMDatabase): List<Team> {
    return database.rawQuery("SELECT * FROM teams WHERE is_shared_team IS 0 ORDER BY sidebar_position ASC, name ASC")
      .use { teamsCursor ->
        if (!teamsCursor.moveToFirst()) {
          return@use emptyList()
        }

        val teams = arrayListOf<Team>()
        do {
          teams.add(
            Team(
              teamsCursor.getValueFromColumn<String>("name"),
              teamsCursor.getValueFromColumn<String>("id"),
              teamsCursor.getValueFromColumn<String?>("avatar_url"),
              teamsCursor.getValueFromColumn<Float?>("sidebar_position"),
              databaseColorToResourceColor(context, teamsCursor.getValueFromColumn<String?>("color")),
            )
          )
        } while (teamsCursor.moveToNext())

        // SQLite puts NULL positions first in ascending order, so this re-sort is what moves teams
        // without a sidebar position to the end. For example, positions null, 2 and 1 end up as 1,
        // 2, null, with ties ordered by name.
        return@use teams.sortedWith(
          compareBy<Team>(
            { it.sidebarPosition == null },
            { it.sidebarPosition },
            { it.name },
          )
        )
      }
  }

  /**
   * Returns the first single-actions project of the team, or null; query errors reach the caller.
   */
  fun getSingleTasksForTeam(context: Context, database: WMDatabase, teamId: String): Project? {
    return database.rawQuery(
      "SELECT * FROM projects WHERE is_single_actions is 1 and team_id is ?",
      arrayOf(teamId)
    )
      .use { singleTasksCursor ->
        if (!singleTasksCursor.moveToFirst()) {
          return@use null
        }

        return@use singleTasksCursor.toProject(context)
      }
  }

  /**
   * Builds the SQL for one PIAST list of a team. Each variant is appended to the shared `me`
   * clause and uses the same three parameters.
   */
  private fun getPIASTQuery(
    database: WMDatabase,
    teamId: String,
    type: PIAST,
    limit: Int = Int.MAX_VALUE
  ): Cursor {
    val limitSql = when (limit) {
      Int.MAX_VALUE -> ""
      else -> " limit $limit"
    }
    // `me` holds the team_members id of the current user in this team. Since it is cross-joined
    // with tasks, an empty `me` makes every PIAST query return no rows.
    val baseQuery = """
  with me as (
    select team_members.id from team_members
        left join users on team_members.user_id = users.id
    where
        users.is_me is 1 and
        team_members.team_id is ?
    limit 1)

  """

    // `distinct` is needed because the left join on task_accesses can repeat a task once per
    // access row. Each branch accepts a task through its project in the team or shared team, or
    // through an access granted to `me`.
    val querySql = when (type) {
      PIAST.Priority -> """
    select distinct tasks.*, projects.team_id
    from tasks, me
    left join projects on projects.id = tasks.project_id
    left join task_accesses on task_accesses.task_id = tasks.id

    where
        tasks.priority_position is not null and
        tasks.ended_at is null and
        (
            (
                projects.ended_at is null and
                (projects.team_id is ? or projects.shared_team_id is ?) and
                projects._status is not 'deleted'
            ) or
            (task_accesses.grantee_id is me.id and
            task_accesses._status is not 'deleted')
        ) and
        tasks._status is not 'deleted'
    order by
        priority_position asc
    $limitSql
  """
      // Incoming tasks have a review reason and were triggered after the last review, or were
      // triggered but never reviewed.
      PIAST.Incoming -> """
    select distinct tasks.*, projects.team_id, "incoming" as type
    from tasks, me
    left join projects on projects.id = tasks.project_id
    left join task_accesses on task_accesses.task_id = tasks.id
    where
        tasks.review_reason is not null and
        (
            tasks.review_triggered_at > tasks.last_reviewed_at or
            (
                tasks.review_triggered_at is not null and
                tasks.last_reviewed_at is null
            )
        ) and
        (
            projects.ended_at is null and
            (projects.team_id is ? or projects.shared_team_id is ?) and
            projects._status is not 'deleted'
            or
            (task_accesses.grantee_id is me.id and
            task_accesses._status is not 'deleted')
        ) and
        tasks._status is not 'deleted'
    $limitSql
  """
      // Activity tasks have activity newer than the last seen time, or activity never seen.
      // Project tasks also need the project to be in the sidebar or the task to be followed, and
      // shared tasks must be followed.
      PIAST.Activity -> """
      select distinct tasks.*, projects.team_id
    from tasks, me
    left join projects on projects.id = tasks.project_id
    left join task_accesses on task_accesses.task_id = tasks.id

      where
          (
              tasks.last_activity_at > tasks.last_seen_activity_at or
              (
                  tasks.last_activity_at is not null and
                  tasks.last_seen_activity_at is null
              )
          ) and
          (
              (
                  (projects.team_id is ? or projects.shared_team_id is ?) and
                  projects._status is not 'deleted'
                  and
                  (
                      projects.sidebar_position is not null or
                      tasks.is_followed is 1
                  )
              ) or
              (
                  tasks.is_followed is 1 and
                  (task_accesses.grantee_id is me.id and
                  task_accesses._status is not 'deleted')
              )
          ) and
          tasks._status is not 'deleted'
    $limitSql
  """
      // Open tasks in the team's single-actions projects, plus open tasks shared with the current
      // user.
      PIAST.SingleTasks -> """
    select distinct tasks.*, projects.team_id
    from tasks, me
    left join projects on projects.id = tasks.project_id
    left join task_accesses on task_accesses.task_id = tasks.id

    where
        tasks.ended_at is null and
        (
            (
                (projects.team_id is ? or projects.shared_team_id is ?) and
                projects._status is not 'deleted'
                and
                projects.is_single_actions is 1
            ) or
            (task_accesses.grantee_id is me.id and
            task_accesses._status is not 'deleted')
        ) and
        tasks._status is not 'deleted'
    order by
        project_position asc
    $limitSql
  """
    }

    // The first teamId fills the `me` clause and the other two fill the team_id and shared_team_id
    // checks.
    return database.rawQuery(
      baseQuery + querySql,
      arrayOf(teamId, teamId, teamId)
    )
  }

  /**
   * Get count of type PIAST (priority/ incoming/ activity/ single tasks).
   * current user is determined from the given team.
   */
  fun getPIASTCount(database: WMDatabase, teamId: String, type: PIAST): Int {
    // Counts without a limit, so the count can exceed what getPIASTTasks returns with a limit.
    return getPIASTQuery(database, teamId, type).use { cursor ->
      cursor.count
    }
  }

  /**
   * Get tasks of type PIAST (priority/ incoming/ activity/ single tasks).
   * current user is determined from the given team.
   */
  fun getPIASTTasks(
    database: WMDatabase,
    teamId: String,
    type: PIAST,
    limit: Int = Int.MAX_VALUE,
  ): List<Task> {
    // The limit is applied in SQL order first, and the kept rows are then re-sorted in Kotlin by
    // type.
    return getPIASTQuery(database, teamId, type, limit).use { cursor ->
      val tasks = mapToTasks(cursor, database)
      when (type) {
        PIAST.Priority -> {
          tasks.sortInPriority()
        }
        PIAST.Incoming -> {
          tasks.sortInProject()
        }
        PIAST.Activity -> TODO("Unimplemented")
        PIAST.SingleTasks -> tasks.sortInProject()
      }
    }
  }

  /**
   * Collects the members of the project's shared team, or of its own team when it has no shared
   * team, then narrows them by the project's access rules.
   */
  fun getMembersOfProject(activity: Activity, project: Project, database: WMDatabase): Array<Member> {
    val members = mutableListOf<Member>()

    database.rawQuery(
      "SELECT id, user_id, alias FROM team_members WHERE team_id IS ? AND status IS NOT 'archived'",
      arrayOf(project.sharedTeamId ?: project.teamId)
    ).use { membersCursor ->
      if (!membersCursor.moveToFirst()) {
        return emptyArray()
      }
      do {
        members.add(membersCursor.toMember(activity, database))
      } while (membersCursor.moveToNext())
    }


    // For a shared project, members of the project's own team are added to those of the shared
    // team.
    if (project.sharedTeamId != null) {
      database.rawQuery(
        "SELECT id, user_id, alias FROM team_members WHERE team_id IS ? AND status IS NOT 'archived'",
        arrayOf(project.teamId)
      )
        .use { membersCursor ->
          // The shared team's members already collected are kept when the own team has none.
          if (!membersCursor.moveToFirst()) {
            return@use
          }
          do {
            members.add(membersCursor.toMember(activity, database))
          } while (membersCursor.moveToNext())
        }
    }


    // Current-user entries come first, then the rest by name.
    val sortedMembers = members
      .sortedWith(compareBy<Member>({ !it.isMe }, { it.name }))

    // Open projects expose all collected members and single-actions projects only the current
    // user's entry; other projects keep only members listed in project_accesses.
    if (project.isOpen) {
      return sortedMembers.toTypedArray()
    } else if (project.isSingleTasks) {
      return arrayOf(sortedMembers.first { it.isMe })
    } else {
      // project_accesses.member_id is compared with Member.id, which is the team_members id and
      // not the user id.
      val projectAccesses = mutableListOf<String>()

      database.rawQuery(
        "SELECT member_id FROM project_accesses WHERE project_id IS ?",
        arrayOf(project.id)
      ).use { projectAccessesCursor ->
        if (!projectAccessesCursor.moveToFirst()) {
          return emptyArray()
        }
        do {
          projectAccesses.add(projectAccessesCursor.getValueFromColumn<String>("member_id"))
        } while (projectAccessesCursor.moveToNext())
      }

      return sortedMembers
        .filter { projectAccesses.contains(it.id) }
        .toTypedArray()
    }
  }

  /**
   * Returns the non-archived team member with this id, mapped without a colour when no context is
   * given, or null when there is none.
   */
  private fun getMember(memberId: String, database: WMDatabase, context: Context? = null): Member? {
    return database.rawQuery(
      "SELECT id, user_id, alias FROM team_members WHERE id IS ?  AND status IS NOT 'archived'",
      arrayOf(memberId)
    )
      .use { memberCursor ->
        if (!memberCursor.moveToFirst()) {
          return@use null
        }

        return@use memberCursor.toMember(context, database)
      }
  }

  /**
   * Finds the current user's membership in the given team by joining users on is_me, taking the
   * first match.
   */
  fun getMe(teamId: String, database: WMDatabase, context: Context): Member? {
    return database.rawQuery(
      """
  select * from team_members
  left join users on team_members.user_id = users.id
  where
    users.is_me is 1 and
    team_members.team_id is ?
  limit 1
  """,
      arrayOf(teamId)
    ).use { memberCursor ->
      return@use when {
        memberCursor.moveToFirst() -> memberCursor.toMember(context, database)
        else -> null
      }
    }
  }

  /**
   * Returns the section with this id, or null when no row matches.
   */
  private fun getSection(sectionId: String, database: WMDatabase): Section? {
    return database.rawQuery("SELECT * FROM project_sections WHERE id IS ?", arrayOf(sectionId))
      .use { sectionsCursor ->
        return@use when {
          sectionsCursor.moveToFirst() -> Section(
            sectionsCursor.getValueFromColumn<String>("name"),
            sectionsCursor.getValueFromColumn<String>("id"),
            sectionsCursor.getValueFromColumn<Float?>("position"),
          )
          else -> null
        }
      }
  }

  /**
   * Runs the action against the database instance and catches any exception it throws into a
   * failed Result instead of rethrowing it.
   */
  fun <T> doOnDatabase(context: Context, action: (db: WMDatabase) -> T): Result<T> {
    val db = WMDatabase.getInstance("nozbe", context)

    return runCatching { action(db) }
  }

  /**
   * Reads a column as T. Returns null when the column type doesn't match and T is nullable,
   * otherwise throws.
   */
  inline fun <reified T> Cursor.getValueFromColumn(columnName: String): T {
    // Column types are checked case by case. For example, is_open stored as INTEGER 1 read as
    // Boolean gives true, and a NULL column read as String? gives null.
    val columnIndex = this.getColumnIndex(columnName)
    val type = this.getType(columnIndex)
    return when {
      type == Cursor.FIELD_TYPE_INTEGER && T::class == Boolean::class -> (this.getInt(columnIndex) == 1) as T
      type == Cursor.FIELD_TYPE_INTEGER && T::class == Int::class -> this.getInt(columnIndex) as T
      type == Cursor.FIELD_TYPE_FLOAT && T::class == Float::class -> this.getFloat(columnIndex) as T
      // Millisecond timestamps need a Double: a Float would shift today's dates by up to a minute.
      type == Cursor.FIELD_TYPE_FLOAT && T::class == Double::class -> this.getDouble(columnIndex) as T
      type == Cursor.FIELD_TYPE_STRING && T::class == String::class -> this.getString(columnIndex) as T
      type == Cursor.FIELD_TYPE_BLOB && T::class == ByteArray::class -> this.getBlob(columnIndex) as T
      // This branch also covers SQL NULL and any type mismatch, such as an INTEGER column read as
      // Float?; for a non-null T the same cases throw instead.
      null is T -> null as T
      else -> throw Exception(
        "[getValueFromColumn] Couldn't get value from column $columnName, and didn't return null as provided type was non nullable"
      )
    }
  }

  fun getServerURL(database: WMDatabase): String {
    return DEFAULT_SERVER_URL
  }
}

/**
 * As false sorts before true, tasks without a section come first, then by section position; within
 * that, tasks without a project position come first, then by position. Remaining ties go by
 * lowercase name in descending order.
 */
fun List<Task>.sortInProject(): List<Task> = sortedWith(compareBy<Task>(
    { it.section != null },{ it.section?.position },
    { it.projectPosition != null }, { it.projectPosition }).thenByDescending { task ->
    task.name.lowercase(Locale.getDefault())
}
)

/**
 * Tasks without a priority position come first, then by ascending position; ties go by lowercase
 * name in descending order.
 */
fun List<Task>.sortInPriority(): List<Task> = sortedWith(compareBy<Task>(
    { it.priorityPosition != null },
    { it.priorityPosition }).thenByDescending { task ->
    task.name.lowercase(Locale.getDefault())
}
)
