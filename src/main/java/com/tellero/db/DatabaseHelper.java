/*
 * Creates and upgrades the app's SQLite database of record tables and hands out one shared
 * database handle kept in static fields. getDatabase builds the helper and opens the database on
 * the first call, then returns that same handle on later calls. A SQLiteException is only printed,
 * so the result stays null if opening failed. All five tables share one layout: an id, a plugin
 * id, an app type and a TEXT column holding the serialized record. An upgrade drops every table
 * and creates it again, so stored records are lost.
 */
package com.tellero.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared by every caller; once set, it is never reopened or cleared here.
	 */
	public static SQLiteDatabase database = null;
	public static DatabaseHelper instance = null;
	public static Context appContext = null;

	private DatabaseHelper(Context context) {
		// Database file name and schema version 1; raising the version makes SQLiteOpenHelper call
		// onUpgrade on the next open.
		super(context, "hhassitant.db", null, 1);
		/**
		 * @param name
		 *            指定数据库名称
		 * @param factory
		 *            当执行一次查询时，允许一个SQLiteCursor对象取代默认的Cursor对象，一般用null即可
		 * @param version
		 *            指定数据库版本号
		 */
	}

	public static SQLiteDatabase getDatabase(Context context) {

		try {
			// appContext is overwritten on every call, but the helper keeps the context from its
			// first construction.
			appContext = context;
			if (null == instance)
				instance = new DatabaseHelper(context);

			if (null == database) {
				// getReadableDatabase normally returns a writable handle and falls back to
				// read-only only when the disk cannot be written; RecordStore inserts and deletes
				// through it.
				database = instance.getReadableDatabase();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * 在该方法中建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String vsql = "";

		char split = ' ';
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		// Each statement reads like "CREATE TABLE IF NOT EXISTS plugin_record(id Integer,...);"
		// with a space between keywords; IF NOT EXISTS makes rerunning it harmless.
		sb.append("CREATE TABLE");
		sb.append(split);
		sb.append("IF NOT EXISTS");
		sb.append(split);
		sb.append("plugin_record");
		sb.append("(id Integer,plugin_id Integer,apptype Integer,allinfo_data TEXT);");
		vsql = sb.toString();
		db.execSQL(vsql);

		sb.setLength(0);
		sb.append("CREATE TABLE");
		sb.append(split);
		sb.append("IF NOT EXISTS");
		sb.append(split);
		sb.append("mygame_record");
		sb.append("(id Integer,plugin_id Integer,apptype Integer,allinfo_data TEXT);");
		vsql = sb.toString();
		db.execSQL(vsql);
		
		sb.setLength(0);
		sb.append("CREATE TABLE");
		sb.append(split);
		sb.append("IF NOT EXISTS");
		sb.append(split);
		sb.append("banner_record");
		sb.append("(id Integer,plugin_id Integer,apptype Integer,allinfo_data TEXT);");
		vsql = sb.toString();
		db.execSQL(vsql);
		
		sb.setLength(0);
		sb.append("CREATE TABLE");
		sb.append(split);
		sb.append("IF NOT EXISTS");
		sb.append(split);
		sb.append("tools_record");
		sb.append("(id Integer,plugin_id Integer,apptype Integer,allinfo_data TEXT);");
		vsql = sb.toString();
		db.execSQL(vsql);

		sb.setLength(0);
		sb.append("CREATE TABLE");
		sb.append(split);
		sb.append("IF NOT EXISTS");
		sb.append(split);
		sb.append("dl_record");
		sb.append("(id Integer,plugin_id Integer,apptype Integer,allinfo_data TEXT);");
		vsql = sb.toString();
		db.execSQL(vsql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String vsql = "";

		char split = ' ';
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		// Builds "DROP TABLE IF EXISTS plugin_record"; IF EXISTS keeps the statement from failing
		// when a table is absent.
		sb.append("DROP");
		sb.append(split);
		sb.append("TABLE");
		sb.append(split);
		sb.append("IF EXISTS");
		sb.append(split);
		sb.append("plugin_record");
		vsql = sb.toString();
		db.execSQL(vsql);
		
		sb.setLength(0);
		sb.append("DROP");
		sb.append(split);
		sb.append("TABLE");
		sb.append(split);
		sb.append("IF EXISTS");
		sb.append(split);
		sb.append("mygame_record");
		vsql = sb.toString();
		db.execSQL(vsql);
		
		sb.setLength(0);
		sb.append("DROP");
		sb.append(split);
		sb.append("TABLE");
		sb.append(split);
		sb.append("IF EXISTS");
		sb.append(split);
		sb.append("tools_record");
		vsql = sb.toString();
		db.execSQL(vsql);
		
		sb.setLength(0);
		sb.append("DROP");
		sb.append(split);
		sb.append("TABLE");
		sb.append(split);
		sb.append("IF EXISTS");
		sb.append(split);
		sb.append("banner_record");
		vsql = sb.toString();
		db.execSQL(vsql);

		sb.setLength(0);
		sb.append("DROP");
		sb.append(split);
		sb.append("TABLE");
		sb.append(split);
		sb.append("IF EXISTS");
		sb.append(split);
		sb.append("dl_record");
		vsql = sb.toString();
		db.execSQL(vsql);

		// Recreates all five tables empty after the drops; the old and new version numbers are
		// never consulted.
		DatabaseHelper.this.onCreate(db);

	}

}
