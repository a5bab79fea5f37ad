// Stand-in for WatermelonDB's WMDatabase, written from this app's calls: one instance per name (per data folder) over
// the SQLite database "<name>.db", answering raw queries with a Cursor. A new database gets the
// schema that ships with the app (assets/schema.sql).
package com.nozbe.watermelondb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike WatermelonDB, whose JavaScript adapter supplies the schema and runs migrations, this stub
 * builds a new database once from the bundled script and never migrates, since the version stays 1
 * and onUpgrade is empty.
 */
public class WMDatabase {
  private static final Map<String, WMDatabase> INSTANCES = new HashMap<>();

  private final SQLiteDatabase db;

  private WMDatabase(final Context context, String name) {
    db =
        new SQLiteOpenHelper(context, name + ".db", null, 1) {
          @Override
          public void onCreate(SQLiteDatabase database) {
            try (InputStream in = context.getAssets().open("schema.sql")) {
              String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
              for (String statement : schema.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!statement.trim().isEmpty()) database.execSQL(statement);
              }
            } catch (IOException e) {
              throw new IllegalStateException("schema.sql can't be read", e);
            }
          }

          @Override
          public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
        }.getWritableDatabase();
  }

  public static synchronized WMDatabase getInstance(String name, Context context) {
    String path = context.getDatabasePath(name + ".db").getPath();
    WMDatabase instance = INSTANCES.get(path);
    if (instance == null || !instance.db.isOpen()) {
      instance = new WMDatabase(context.getApplicationContext(), name);
      INSTANCES.put(path, instance);
    }
    return instance;
  }

  public Cursor rawQuery(String sql) {
    return rawQuery(sql, new Object[0]);
  }

  /** Binds each argument by its type: numbers as numbers, null as NULL, the rest as text. */
  public Cursor rawQuery(String sql, final Object[] args) {
    return db.rawQueryWithFactory(
        (database, driver, editTable, query) -> {
          bind(query, args);
          return new SQLiteCursor(driver, editTable, query);
        },
        sql,
        null,
        null);
  }

  private static void bind(SQLiteQuery query, Object[] args) {
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      if (arg == null) query.bindNull(i + 1);
      else if (arg instanceof Double || arg instanceof Float) query.bindDouble(i + 1, ((Number) arg).doubleValue());
      else if (arg instanceof Number) query.bindLong(i + 1, ((Number) arg).longValue());
      else if (arg instanceof Boolean) query.bindLong(i + 1, (Boolean) arg ? 1 : 0);
      else query.bindString(i + 1, arg.toString());
    }
  }
}
