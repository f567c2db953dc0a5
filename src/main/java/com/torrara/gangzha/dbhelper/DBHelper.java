package com.torrara.gangzha.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrara.gangzha.util.constants.Variable;

/**
 * The database helper, on util.constants.Variable, which holds its name, version and the tables'
 * SQL. Also the shared helpers of the table classes: entities are read through Gson by their
 * JSON keys (= field names).
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final Gson GSON = new Gson();

	public DBHelper(Context context) {
		super(context.getApplicationContext(), Variable.DB_NAME, null,
				Variable.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Variable.TABLEMENUSQL);
		db.execSQL(Variable.TABLEHEADLINESSQL);
		db.execSQL(Variable.TABLETOPSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables only cache server data, so they are rebuilt.
		db.execSQL("drop table if exists " + Variable.T_TABLE_MENU);
		db.execSQL("drop table if exists " + Variable.T_TABLE_HEADLINES);
		db.execSQL("drop table if exists " + Variable.T_TABLE_TOP);
		onCreate(db);
	}

	static Gson gson() {
		return GSON;
	}

	/** The entity's fields by JSON key. */
	static JsonObject toJson(Object entity) {
		return GSON.toJsonTree(entity).getAsJsonObject();
	}

	/** Puts the value of key (text, or null) into column. */
	static void put(ContentValues values, String column, JsonObject o, String key) {
		JsonElement e = o.get(key);
		values.put(column, e != null && e.isJsonPrimitive() ? e.getAsString() : null);
	}

	/** whereArgs never take null. */
	static String arg(String s) {
		return s == null ? "" : s;
	}
}
