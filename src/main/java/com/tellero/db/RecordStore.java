/*
 * Stores AppOrPluginInfo objects in one of DatabaseHelper's record tables. Each object is
 * Java-serialized and passed through Codec into the allinfo_data column, next to its id, plugin id
 * and type. getInstance builds a new store on every call, and every store writes through the
 * shared handle from DatabaseHelper. save replaces any row with the same id and trims the table to
 * 100 rows. Reads decode the blob back into an object and yield null when the blob is empty or
 * fails to decode.
 */
package com.tellero.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellero.data.AppOrPluginInfo;
import com.tellero.util.Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RecordStore {
	private Context context = null;
	private static RecordStore instance = null;
	/**
	 * Static, so every store shares the handle fetched last; the table name is the only
	 * per-instance state used by queries.
	 */
	private static SQLiteDatabase db = null;
	private String table = "";

	public RecordStore(Context context, String tablename) {
		this.context = context;
		this.table = tablename;
		db = DatabaseHelper.getDatabase(context);
	}

	public static RecordStore getInstance(Context context, String tablename) {
		// No caching: each call makes a fresh store and overwrites the static instance field.
		instance = new RecordStore(context, tablename);
		return instance;
	}

	public boolean clear() {
		// Returns false for an empty table without issuing a delete; otherwise it returns true
		// when at least one row was removed.
		if (count() > 0) {
			int result = db.delete(table, null, null);
			return result > 0;
		}
		return false;
	}

	public boolean deleteById(int downloadid) {
		// where clause
		char split = '=';
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		sb.append("id");
		sb.append(split);
		sb.append("?");
		// Produces "id=?" with the id bound as an argument; the method returns whether any row
		// matched.
		String whereClause = sb.toString();
		// where args
		String[] whereArgs = { String.valueOf(downloadid) };
		int ret = db.delete(table, whereClause, whereArgs);
		return ret > 0;
	}

	public boolean save(AppOrPluginInfo v) {
		if (null == v)
			return false;

		// Deleting the earlier row first keeps at most one row per id, and the new row is inserted
		// last.
		AppOrPluginInfo item = this.getById(v.id);
		if (null != item) {
			this.deleteById(item.id);
		}

		int vid = v.id;
		ContentValues values = new ContentValues();
		values.put("id", vid);
		values.put("plugin_id", v.pluginid);
		values.put("apptype", v.type);
		try {
			ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
			ObjectOutputStream objectOS = new ObjectOutputStream(byteOS);
			objectOS.writeObject(v);

			byte[] serializableBytes = byteOS.toByteArray();
			String data = Codec.encode(serializableBytes);
			values.put("allinfo_data", data);

			objectOS.close();
		} catch (IOException e) {
			// If serialization fails, the row is still inserted with an empty blob, which readInfo
			// later turns into null.
			values.put("allinfo_data", "");
		}
		// SQLiteDatabase.insert returns -1 on failure, and SQLite row ids start at 1, so a value
		// above 0 means success.
		boolean inserted = db.insert(table, null, values) > 0;
		// keep at most 100 records, dropping the oldest
		int cnt = this.count();
		// At most one row is trimmed per save: inserting the 101st record deletes whichever row
		// getFirst returns.
		if (cnt > 100) {
			AppOrPluginInfo oldest = this.getFirst();
			this.deleteById(oldest.id);
		}
		return inserted;
	}

	private AppOrPluginInfo readInfo(Cursor cursor) {
		// The id, type and plugin id are read, but the returned object comes entirely from the
		// blob.
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		int apptype = cursor.getInt(cursor.getColumnIndex("apptype"));

		int plugin_id = cursor.getInt(cursor.getColumnIndex("plugin_id"));

		String sv = cursor.getString(cursor.getColumnIndex("allinfo_data"));
		if (null != sv && sv.length() > 0) {

			byte[] bv = Codec.decode(sv);
			if (null != bv && bv.length > 0) {
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(bv);
					ObjectInputStream ois = new ObjectInputStream(bais);
					// Any decode or class error is swallowed and leads to null, as does a null or
					// empty column.
					AppOrPluginInfo v = (AppOrPluginInfo) ois.readObject();
					ois.close();
					return v;
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	public AppOrPluginInfo getFirst() {
		AppOrPluginInfo v = null;

		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		sb.append("select * from %s limit 1");
		// The query has no ORDER BY, so SQLite decides which row comes first.
		String sql = String.format(sb.toString(), table);
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			v = this.readInfo(cursor);
			break;
		}
		cursor.close();
		return v;
	}

	public AppOrPluginInfo getById(int downloadid) {
		AppOrPluginInfo v = null;

		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		sb.append("select * from %s where %s=%d");
		// The id is written into the SQL with %d as a plain integer literal, and only the first
		// matching row is read.
		String sql = String.format(sb.toString(), table, "id", downloadid);
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			v = this.readInfo(cursor);
			break;
		}
		cursor.close();
		return v;
	}

	public List getAll() {
		ArrayList list = new ArrayList();
		String sql;
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		sb.append("select * from %s");
		sql = String.format(sb.toString(), table);
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			AppOrPluginInfo v = this.readInfo(cursor);
			// Rows that fail to decode are added as null entries, so the list length equals the
			// row count.
			list.add(v);
		}
		cursor.close();
		return list;
	}

	public int count() {
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		sb.append("select count(%s) from %s");
		String sql = String.format(sb.toString(), "id", table);
		Cursor cursor = db.rawQuery(sql, null);
		int total = 0;
		// count(id) skips rows whose id is null; the single result row gives the total, and 0 is
		// returned if no row comes back.
		while (cursor.moveToNext()) {
			total = cursor.getInt(0);
		}
		cursor.close();
		return total;
	}
}
