/*
 * Stores and restores the app's column menu in the menu table. insertTableMenu flattens each menu
 * entry through Gson into the columns listed in COLUMNS. getAllTableMenu reads the rows back,
 * builds the JSON of a server reply around them and has Gson parse it, so the result has the same
 * TableEntity shape as a downloaded menu. deleteAllTableMenu clears the whole table, so a new menu
 * is saved by deleting and then inserting.
 */
package com.torrara.gangzha.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrara.gangzha.entity.jsonentity.TableEntity;
import com.torrara.gangzha.util.constants.Variable;

/**
 * The table class used by MainActivity,
 * NewFragment: the stored copy of the column menu in t_table_menu.
 */
public class TableMenudb {

	/** Column -> TableObj JSON key. */
	private static final String[][] COLUMNS = {
			{ Variable.T_TABLE_ID, "id" }, { Variable.T_TABLE_PID, "pid" },
			{ Variable.T_TABLE_NAME, "name" }, { Variable.T_TABLE_FUN, "fun" },
			{ Variable.T_TABLE_STYLE, "style" }, { Variable.T_TABLE_LV, "lv" },
			{ Variable.T_TABLE_DISORDER, "disorder" },
			{ Variable.T_TABLE_ISDEL, "isdel" } };

	private DBHelper helper;

	public TableMenudb(Context context) {
		helper = new DBHelper(context);
	}

	/** The stored menu in insertion order, code "2000"; its obj is empty when nothing is stored. */
	public TableEntity getAllTableMenu() {
		JsonArray list = new JsonArray();
		// Reading needs only a readable database, while the delete and insert methods open a
		// writable one.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(Variable.T_TABLE_MENU, null, null, null, null,
				null, "id asc");
		try {
			while (cursor.moveToNext()) {
				JsonObject item = new JsonObject();
				for (String[] column : COLUMNS) {
					// Each column is read as text, and a NULL column becomes a JSON null. Gson
					// converts these strings to the entity's field types when it parses the
					// rebuilt reply.
					item.addProperty(column[1], cursor.getString(cursor
							.getColumnIndex(column[0])));
				}
				list.add(item);
			}
		} finally {
			// The cursor is closed in finally, even when reading a column throws.
			cursor.close();
		}
		JsonObject entity = new JsonObject();
		entity.addProperty("code", "2000");
		entity.addProperty("msg", "");
		entity.add("obj", list);
		// Parsing through Gson reuses the entity's own field mapping, so the JSON keys in COLUMNS
		// must match the TableObj keys.
		return DBHelper.gson().fromJson(entity, TableEntity.class);
	}

	public void deleteAllTableMenu() {
		helper.getWritableDatabase().delete(Variable.T_TABLE_MENU, null, null);
	}

	/** Stores every column of the menu, in list order. */
	public void insertTableMenu(TableEntity tableEntity) {
		// A null entity or obj stores nothing and does not clear the table.
		if (tableEntity == null || tableEntity.getObj() == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// The whole menu is written in one transaction, so an exception leaves none of the new
		// rows.
		db.beginTransaction();
		try {
			for (Object tableObj : tableEntity.getObj()) {
				JsonObject o = DBHelper.toJson(tableObj);
				ContentValues values = new ContentValues();
				for (String[] column : COLUMNS) {
					// Keys missing from an entry are stored as NULL.
					DBHelper.put(values, column[0], o, column[1]);
				}
				db.insert(Variable.T_TABLE_MENU, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
