-- The tables and columns of the app's database that the native code reads (utils/DatabaseUtil.kt,
-- consts/Queries.kt). Positions and times are REAL, flags are INTEGER 0/1.
create table teams (id text primary key, _status text, name text, is_shared_team integer, sidebar_position real, avatar_url text, color text);
create table users (id text primary key, _status text, name text, color text, avatar_url text, is_me integer);
create table team_members (id text primary key, _status text, team_id text, user_id text, alias text, status text);
create table projects (id text primary key, _status text, name text, team_id text, shared_team_id text, is_open integer, is_favorite integer, is_single_actions integer, is_template integer, sidebar_position real, color text, team_color text, preferences text, ended_at real);
create table project_accesses (id text primary key, _status text, project_id text, member_id text);
create table project_sections (id text primary key, _status text, project_id text, name text, position real);
create table tasks (id text primary key, _status text, name text, project_id text, project_section_id text, responsible_id text, priority_position real, project_position real, due_at real, ended_at real, last_activity_at real, last_seen_activity_at real, review_reason text, review_triggered_at real, last_reviewed_at real, is_followed integer);
create table task_accesses (id text primary key, _status text, task_id text, grantee_id text);
create table tags (id text primary key, _status text, name text, team_id text, preferences text, archived_at real);
create table tag_assignments (id text primary key, _status text, task_id text, tag_id text);
create table reminders (id text primary key, _status text, task_id text, remind_at real, is_relative integer);
