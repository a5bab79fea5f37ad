/*
 * Holds SQL text for a local SQLite database of teams, projects, tasks, tags, reminders and users,
 * as compile-time constants that callers bind with positional parameters. The shared fragments
 * withMe, projectInTeamAndNotDeleted, taskGrantedToMe and selectTasksWithProjectsAndTaskAccesses
 * are spliced by string templates into the per-team view queries, so editing a fragment changes
 * every query that embeds it. In each spliced query the placeholders are bound in text order: the
 * withMe team id first, then the project team and shared-team ids, then any later values. Rows
 * with a _status of 'deleted' are filtered out throughout, and many queries also exclude ended
 * tasks or projects.
 */
package com.talvomex.consts

/**
 * Class to store queries.
 */
object Queries {

    /**
     * Defines a one-row table me holding the current user's membership id in the team bound to its
     * single parameter. Queries that cross join with me return no rows at all when the user has no
     * membership in that team, since a cross join with an empty table is empty.
     */
    const val withMe = """
    with me as (
      select team_members.id from team_members
          left join users on team_members.user_id = users.id
      where
          users.is_me is 1 and
          team_members.team_id is ?
      limit 1)
"""
    /**
     * Takes two parameters, normally the same team id bound twice, so that projects owned by the
     * team and projects shared into it both match.
     */
    const val projectInTeamAndNotDeleted = """
    (projects.team_id is ? or projects.shared_team_id is ?) and
    projects._status is not 'deleted'
"""
    /**
     * Relies on the me table and on a left join of task_accesses being in scope, so it only works
     * inside queries built on withMe and selectTasksWithProjectsAndTaskAccesses.
     */
    const val taskGrantedToMe = """
    (task_accesses.grantee_id is me.id and
    task_accesses._status is not 'deleted')
"""

    /**
     * The left join to task_accesses yields one row per access entry, so the same task can repeat;
     * distinct collapses these duplicates, but only while the selected columns stay identical
     * across them.
     */
    const val selectTasksWithProjectsAndTaskAccesses = """
    select distinct tasks.*, projects.team_id
    from tasks, me
    left join projects on projects.id = tasks.project_id
    left join task_accesses on task_accesses.task_id = tasks.id
"""

    /**
     * Binds three parameters: the team id for withMe, then the team and shared-team ids. A task
     * qualifies when it has a priority position and is open, and either its project is open and in
     * the team or it is granted to the user.
     */
    const val priorityQuery = """
    $withMe
    $selectTasksWithProjectsAndTaskAccesses
    where
        tasks.priority_position is not null and
        tasks.ended_at is null and
        (
            (
                projects.ended_at is null and
                $projectInTeamAndNotDeleted
            ) or
            $taskGrantedToMe
        ) and
        tasks._status is not 'deleted'
    order by
        priority_position asc
  """

    /**
     * Uses the same three parameters as priorityQuery but selects open tasks in the team's
     * single-action projects or granted to the user, ordered by their position within the project.
     */
    const val singleTasksQuery = """
    $withMe
    $selectTasksWithProjectsAndTaskAccesses
    where
        tasks.ended_at is null and
        (
            (
                $projectInTeamAndNotDeleted
                and
                projects.is_single_actions is 1
            ) or
            $taskGrantedToMe
        ) and
        tasks._status is not 'deleted'
    order by
        project_position asc
  """

    /**
     * Counts a task as needing review when its review was triggered after the last review, for
     * example triggered 200 and reviewed 150, or triggered but never reviewed; a null
     * last_reviewed_at makes the comparison null, which is why the second branch exists. Since and
     * binds tighter than or, the project test groups as one operand.
     */
    const val incomingQuery = """
    $withMe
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
            $projectInTeamAndNotDeleted
            or
            $taskGrantedToMe
        ) and
        tasks._status is not 'deleted'
    """

    /**
     * Detects unseen activity the same way incomingQuery detects pending review, with a separate
     * branch for a null last_seen_activity_at. Team tasks need their project in the sidebar or the
     * task followed, while granted tasks must be followed.
     */
    const val activityQuery = """
      $withMe
      $selectTasksWithProjectsAndTaskAccesses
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
                  $projectInTeamAndNotDeleted
                  and
                  (
                      projects.sidebar_position is not null or
                      tasks.is_followed is 1
                  )
              ) or
              (
                  tasks.is_followed is 1 and
                  $taskGrantedToMe
              )
          ) and
          tasks._status is not 'deleted'
    """

    // __________ Queries for Priority View __________

    const val priorityPositionOfTask = "SELECT priority_position FROM tasks WHERE id IS ?"

    /**
     * Applies no team or user filter. Because projects is left joined, a task without a project
     * leaves the project columns null, and both ended_at is null and _status is not 'deleted' then
     * hold, so such tasks pass.
     */
    const val priorityForAllTeams = """
    select tasks.*, projects.team_id from tasks
        left join projects on projects.id = tasks.project_id
    where
        tasks.priority_position is not null and
        tasks.ended_at is null and
        projects.ended_at is null and
        projects._status is not 'deleted' and
        tasks._status is not 'deleted'
    order by
        priority_position ASC
  """


    // __________ Queries for Single Tasks View __________

    const val singleTasksForAllTeams = """
    select tasks.*, projects.team_id from tasks
        left join projects on projects.id = tasks.project_id
    where
        tasks.ended_at is null and
        (
            projects.is_single_actions is true or
            (select count(*) from task_accesses ta where ta.task_id = tasks.id and
                ta._status is not 'deleted' and
                ta.grantee_id in (select team_members.id from team_members
                    left join users on team_members.user_id = users.id where users.is_me is 1)) > 0
        ) and
        tasks._status is not 'deleted'
    order by
        project_position ASC
  """

    // __________ Queries for Incoming Tasks View __________
    const val incomingForAllTeams = """
    select tasks.*, projects.team_id, "incoming" as type from tasks
        left join projects on projects.id = tasks.project_id
    where
        tasks.review_reason is not null and
            (tasks.review_triggered_at > tasks.last_reviewed_at or
            (tasks.review_triggered_at is not null and tasks.last_reviewed_at is null)) and
        projects.ended_at is null and
        projects._status is not 'deleted' and
        tasks._status is not 'deleted'
  """


    // __________ Queries for Activity View __________
    const val activityForAllTeams = """
    select tasks.*, projects.team_id from tasks
        left join projects on projects.id = tasks.project_id
    where
        (tasks.last_activity_at > tasks.last_seen_activity_at or
            (tasks.last_activity_at is not null and tasks.last_seen_activity_at is null)
        ) and
        (
            projects.sidebar_position is not null or
            tasks.is_followed is true
        ) and
        projects._status is not 'deleted' and
        tasks._status is not 'deleted'
  """


    /// Teams

    const val allTeams = "SELECT * FROM teams WHERE is_shared_team IS 0 ORDER BY sidebar_position ASC, name ASC"

    /**
     * Returns no row when there are no non-shared teams; in SQLite an ascending sort puts null
     * sidebar_position values first.
     */
    const val getFirstTeamId = "SELECT id FROM teams WHERE is_shared_team is 0 ORDER BY sidebar_position ASC LIMIT 1"

    /**
     * Binds one team id and yields no row for an unknown id.
     */
    const val getTeamName = "SELECT name FROM teams WHERE id IS ?"

    /**
     * Returns the full team row for one id, unlike getTeamName.
     */
    const val getTeamWithId = "SELECT * FROM teams WHERE id IS ?"

    /// Projects

    const val getProject = "SELECT * FROM projects WHERE id IS ?"

    /**
     * Returns member ids only; resolving them to names is left to other queries such as getMember.
     */
    const val membersInProject = "SELECT member_id FROM project_accesses WHERE project_id IS ?"

    /**
     * Filters only on ended_at, so projects marked deleted are still returned.
     */
    const val activeProjects = "SELECT * FROM projects WHERE ended_at IS null"

    /// Project details

    const val getTasksForProjectWithJustEnded = """
    select "tasks".* from "tasks"
    where "tasks"."project_id" is ?
    and "tasks"."_status" is not 'deleted'
    and ("tasks"."ended_at" is null or "tasks"."ended_at" >= ?)
    """

    /**
     * Differs from getTasksForProjectWithJustEnded only in excluding every ended task, and binds
     * just the project id.
     */
    const val getTasksForProject = """
    select "tasks".* from "tasks"
    where "tasks"."project_id" is ?
    and "tasks"."_status" is not 'deleted'
    and "tasks"."ended_at" is null
"""

    /**
     * Binds one section id.
     */
    const val getSection = "SELECT * FROM project_sections WHERE id IS ?"


    /// Members

    const val getMember = "SELECT id, user_id, alias FROM team_members WHERE id IS ?  AND status IS NOT 'archived'"

    /**
     * Binds one team id and leaves out archived members, matching getMember.
     */
    const val allMembersForTeam = "SELECT id, user_id, alias FROM team_members WHERE team_id IS ? AND status IS NOT 'archived'"


    /**
     * Spans every team, so one user may appear once per membership.
     */
    const val allMembers = "SELECT id, user_id, alias FROM team_members WHERE status IS NOT 'archived'"


    /// Tags
    const val getTagsForTeam = "SELECT * FROM tags WHERE archived_at IS null AND (team_id IS ? OR preferences LIKE '%'|| ? ||'%')"

    /**
     * Active here means only archived_at is null; tags are not checked for deletion.
     */
    const val activeTags = "SELECT * FROM tags WHERE archived_at IS null"

    /**
     * Returns at most the one tag with that id, and nothing once it is archived.
     */
    const val activeTagsForId = "SELECT * FROM tags WHERE archived_at IS null AND id IS ?"

    // Open tasks with the given tag, over all teams the current user belongs to
    const val getAllTasksForTag = """

    with myIds as (
      select team_members.id from team_members
          left join users on team_members.user_id = users.id
      where
          users.is_me is 1
    )

select distinct tasks.*, projects.team_id, "mine" as type
from tasks, myIds
left join projects on projects.id = tasks.project_id
left join task_accesses on task_accesses.task_id = tasks.id
join "tag_assignments" on "tag_assignments"."task_id" = "tasks"."id"
where
  (
    (
      "projects"."_status" is not 'deleted'
      and "projects"."ended_at" is null
      and "projects"."is_template" is 0
    )
    or 
    (task_accesses.grantee_id in myIds and
    task_accesses._status is not 'deleted')

  )
  and (
      "tag_assignments"."tag_id" is ?
      and "tag_assignments"."_status" is not 'deleted'
  )
  and "tasks"."_status" is not 'deleted'
  and "tasks"."ended_at" is null
"""

    /**
     * Counts what getAllTasksForTag lists, using the same filters but count(distinct tasks.id), so
     * duplicate join rows are not counted twice; edits to either query should be mirrored. The
     * myIds table has no team filter or limit, so access granted to any of the user's memberships
     * counts.
     */
    const val getNumberOfAllTasksForTag = """

    with myIds as (
      select team_members.id from team_members
          left join users on team_members.user_id = users.id
      where
          users.is_me is 1
    )

select count(distinct tasks.id) as count
from tasks, myIds
left join projects on projects.id = tasks.project_id
left join task_accesses on task_accesses.task_id = tasks.id
join "tag_assignments" on "tag_assignments"."task_id" = "tasks"."id"
where
  (
    (
      "projects"."_status" is not 'deleted'
      and "projects"."ended_at" is null
      and "projects"."is_template" is 0
    )
    or 
    (task_accesses.grantee_id in myIds and
    task_accesses._status is not 'deleted')

  )
  and (
      "tag_assignments"."tag_id" is ?
      and "tag_assignments"."_status" is not 'deleted'
  )
  and "tasks"."_status" is not 'deleted'
  and "tasks"."ended_at" is null
"""


    /**
     * Binds four parameters in order: the withMe team id, the team and shared-team ids, then the
     * tag id. The tag_assignments join is an inner join, so only tasks with a live assignment of
     * that tag remain.
     */
    const val getTasksForTag = """
$withMe
$selectTasksWithProjectsAndTaskAccesses
join "tag_assignments" on "tag_assignments"."task_id" = "tasks"."id"
where
  (
    (
      $projectInTeamAndNotDeleted
      and "projects"."ended_at" is null
    )
    or $taskGrantedToMe
  )
  and (
      "tag_assignments"."tag_id" is ?
      and "tag_assignments"."_status" is not 'deleted'
  )
  and "tasks"."_status" is not 'deleted'
  and "tasks"."ended_at" is null
"""

    /// Tasks

    const val getTasksForMember = """
$withMe
$selectTasksWithProjectsAndTaskAccesses
where
  tasks.responsible_id is ?
  and (
    $taskGrantedToMe
    or 
(
    projects.ended_at is null
    and projects._status is not 'deleted'
)

  )
  and tasks._status is not 'deleted'
  and "tasks"."ended_at" is null
"""

    // Open tasks due by the given time and assigned to any of the current user's memberships
    const val allTaskAssignedToMeDueTill = """
  
    with myIds as (
      select team_members.id from team_members
          left join users on team_members.user_id = users.id
      where
          users.is_me is 1
    )

  select distinct tasks.*, projects.team_id, "mine" as type
    from tasks, myIds
    left join projects on projects.id = tasks.project_id
    left join task_accesses on task_accesses.task_id = tasks.id
  where
  "tasks"."responsible_id" in myIds
  and (
    (
      "projects"."_status" is not 'deleted'
      and "projects"."ended_at" is null
      and "projects"."is_template" is 0
    )
    or 
    (task_accesses.grantee_id in myIds and
    task_accesses._status is not 'deleted')

  )
  and (
    (
      "tasks"."ended_at" is null
      and "tasks"."due_at" <= ?
    )
  )
  and "tasks"."_status" is not 'deleted'
  """

    /**
     * Binds four parameters: the withMe team id, the team and shared-team ids, then the due-by
     * time. Tasks with a null due_at fail the comparison and are dropped, and template projects
     * are excluded.
     */
    const val tasksAssignedToMeDueTill = """
$withMe
select distinct tasks.*, projects.team_id, "mine" as type
from tasks, me
left join projects on projects.id = tasks.project_id
left join task_accesses on task_accesses.task_id = tasks.id
where
  "tasks"."responsible_id" is me.id
  and (
    (
      $projectInTeamAndNotDeleted
      and "projects"."ended_at" is null
      and "projects"."is_template" is 0
    )
    or $taskGrantedToMe
  )
  and (
    (
      "tasks"."ended_at" is null
      and "tasks"."due_at" <= ?
    )
  )
  and "tasks"."_status" is not 'deleted'
"""

    /// Reminders

    const val tasksRemindersBetween = """
 select "tasks".*, "reminders"."remind_at", "reminder" as type from "tasks"
 join "reminders" on "tasks"."id" = "reminders"."task_id"
 left join "projects" on "projects"."id" = "tasks"."project_id"
 where
   (
     (
       "reminders"."is_relative" is 0
       and "reminders"."remind_at" <= ?
       and "reminders"."remind_at" >= ?
     )
     or (
       "reminders"."is_relative" is 1
       and (
         "tasks"."due_at" is not null
         and "tasks"."ended_at" is null
         and tasks.due_at + reminders.remind_at <= ?
         and tasks.due_at + reminders.remind_at >= ?
         and "tasks"."_status" is not 'deleted'
       )
     )
   )
   and (
     (
       $projectInTeamAndNotDeleted
       and "projects"."ended_at" is null
     )
     and "tasks"."_status" is not 'deleted'
   )
   and "reminders"."_status" is not 'deleted'
 """

    /**
     * Takes the same six parameters as tasksRemindersBetween but returns reminder rows rather than
     * task rows.
     */
    const val remindersBetween = """
select "reminders".* from "reminders"
join "tasks" on "tasks"."id" = "reminders"."task_id"
left join "projects" on "projects"."id" = "tasks"."project_id"
where
  (
    (
      "reminders"."is_relative" is 0
      and "reminders"."remind_at" <= ?
      and "reminders"."remind_at" >= ?
    )
    or (
      "reminders"."is_relative" is 1
      and (
        "tasks"."due_at" is not null
        and "tasks"."ended_at" is null
        and tasks.due_at + reminders.remind_at <= ?
        and tasks.due_at + reminders.remind_at >= ?
        and "tasks"."_status" is not 'deleted'
      )
    )
  )
  and (
    (
      $projectInTeamAndNotDeleted
      and "projects"."ended_at" is null
    )
    and "tasks"."_status" is not 'deleted'
  )
  and "reminders"."_status" is not 'deleted'
"""

    /**
     * Binds four parameters: window upper and lower bounds for absolute reminders, then for
     * relative ones. It has no team filter, and the deleted check on the project is not
     * null-safe-sensitive, so project-less tasks pass.
     */
    const val allTasksRemindersBetween = """
select "tasks".*, "reminders"."remind_at", "reminder" as type from "tasks"
join "reminders" on "tasks"."id" = "reminders"."task_id"
left join "projects" on "projects"."id" = "tasks"."project_id"
where
  (
    (
      "reminders"."is_relative" is 0
      and "reminders"."remind_at" <= ?
      and "reminders"."remind_at" >= ?
    )
    or (
      "reminders"."is_relative" is 1
      and (
        "tasks"."due_at" is not null
        and "tasks"."ended_at" is null
        and tasks.due_at + reminders.remind_at <= ?
        and tasks.due_at + reminders.remind_at >= ?
        and "tasks"."_status" is not 'deleted'
      )
    )
  )
  and (
    (
      "projects"."_status" is not 'deleted'
      and "projects"."ended_at" is null
    )
    and "tasks"."_status" is not 'deleted'
  )
  and "reminders"."_status" is not 'deleted'
"""

    /**
     * Returns reminder rows for the same four-parameter window and filters as
     * allTasksRemindersBetween.
     */
    const val allRemindersBetween = """

select "reminders".* from "reminders"
join "tasks" on "tasks"."id" = "reminders"."task_id"
left join "projects" on "projects"."id" = "tasks"."project_id"
where
  (
    (
      "reminders"."is_relative" is 0
      and "reminders"."remind_at" <= ?
      and "reminders"."remind_at" >= ?
    )
    or (
      "reminders"."is_relative" is 1
      and (
        "tasks"."due_at" is not null
        and "tasks"."ended_at" is null
        and tasks.due_at + reminders.remind_at <= ?
        and tasks.due_at + reminders.remind_at >= ?
        and "tasks"."_status" is not 'deleted'
      )
    )
  )
  and (
    (
      "projects"."_status" is not 'deleted'
      and "projects"."ended_at" is null
    )
    and "tasks"."_status" is not 'deleted'
  )
  and "reminders"."_status" is not 'deleted'
"""

    /// Users

    const val getUser = "SELECT name, color, avatar_url, is_me FROM users WHERE id IS ?"

    /**
     * Binds one team id; the team_members conditions in the where clause make the left join behave
     * as an inner join, so only users with a non-archived membership appear.
     */
    const val getUserMembersForTeam = """
    SELECT users.name, users.color, users.avatar_url, users.is_me, team_members.id
    FROM users
    LEFT JOIN team_members ON users.id == team_members.user_id
    WHERE team_members.status IS NOT 'archived' AND team_members.team_id IS ?
  """

    /**
     * Binds one project id. Users qualify only through a project_accesses row for it, and
     * archived, requesting_join and expired members are excluded.
     */
    const val getUserMembersForLimitedProject = """
  SELECT users.name, users.color, users.avatar_url, users.is_me, team_members.id
  FROM users
  LEFT JOIN team_members ON users.id == team_members.user_id
  LEFT JOIN project_accesses ON team_members.id == project_accesses.member_id
  WHERE team_members.status IS NOT 'archived' 
  AND team_members.status IS NOT 'requesting_join' 
  AND team_members.status IS NOT 'expired'
  AND  project_accesses.project_id IS ?
"""

    /**
     * Without a team filter, a user with several memberships appears once per non-archived
     * membership, each with a different team_members.id.
     */
    const val getAllUserMembers = """
    SELECT users.name, users.color, users.avatar_url, users.is_me, team_members.id
    FROM users
    LEFT JOIN team_members ON users.id == team_members.user_id
    WHERE team_members.status IS NOT 'archived'
  """

    /**
     * Returns the joined columns of both tables for the user's membership in the bound team, or no
     * row when there is none; limit 1 keeps a single row if several match.
     */
    const val getMe = """
  select * from team_members
  left join users on team_members.user_id = users.id
  where
    users.is_me is 1 and
    team_members.team_id is ?
  limit 1
  """

    /**
     * Returns project rows, not tasks: the team's projects flagged is_single_actions, with no
     * check on status or ended_at.
     */
    const val getSingleTasksForTeam = "SELECT * FROM projects WHERE is_single_actions is 1 and team_id is ?"

}
