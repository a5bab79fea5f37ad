package com.talvomex

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.database.sqlite.SQLiteDatabase
import com.nozbe.watermelondb.WMDatabase

/**
 * Rows for the app's database, written as the JavaScript side would sync them.
 */
object TestData {
    /**
     * Table and column names go into the SQL as they are. Values are bound to ? parameters, with
     * null bound as NULL. At least one pair is needed.
     */
    fun insert(context: Context, table: String, vararg values: Pair<String, Any?>) {
        // Opening the database first creates its schema. The raw open with flags 0 can't create a
        // missing file.
        WMDatabase.getInstance("nozbe", context)
        // Each insert opens and closes its own connection.
        SQLiteDatabase.openDatabase(context.getDatabasePath("nozbe.db").path, null, 0).use { db ->
            db.execSQL(
                "insert into $table (${values.joinToString { it.first }}) values (${values.joinToString { "?" }})",
                values.map { it.second }.toTypedArray()
            )
        }
    }

    /**
     * A logged-in user: team "Acme" with its single-tasks project and a project, and "me" in it,
     * with an avatar on the server when given.
     */
    fun loggedIn(context: Context, avatar: String? = null) {
        insert(context, "teams", "id" to "t1", "name" to "Acme", "is_shared_team" to 0, "sidebar_position" to 1.0, "color" to "blue")
        insert(context, "users", "id" to "u1", "name" to "Ada", "is_me" to 1, "color" to "avatarColor1", "avatar_url" to avatar)
        insert(context, "team_members", "id" to "m1", "team_id" to "t1", "user_id" to "u1", "status" to "active")
        // The single-actions project has an empty name and no sidebar position.
        insert(context, "projects", "id" to "p0", "name" to "", "team_id" to "t1", "is_open" to 1, "is_favorite" to 0, "is_single_actions" to 1, "color" to "singleTasks")
        insert(context, "projects", "id" to "p1", "name" to "Launch", "team_id" to "t1", "is_open" to 1, "is_favorite" to 1, "is_single_actions" to 0, "sidebar_position" to 2.0, "color" to "red")
    }
}

/**
 * A content provider that only answers queries, as a test's stand-in for another app's provider.
 */
abstract class QueryOnlyProvider : ContentProvider() {
    /**
     * Reports itself as loaded. Every write is a no-op that gives null or 0 rows.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
