/*
 * Caches a news column's banner items in the top table, in the same way as Headlinesdb. insertTop
 * writes each item of obj.top as one row, with fun, style and the column id as its lookup key and
 * the item's JSON keys copied into the columns listed in COLUMNS. deleteTop removes the rows of
 * one key. Repeated inserts for the same key add rows rather than replace them, so a refresh
 * deletes first.
 */
package com.torrara.gangzha.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.torrara.gangzha.entity.jsonentity.HeadlinesEntity;
import com.torrara.gangzha.util.constants.Variable;

import java.util.List;

/**
 * The table class used by NewItemFragment,
 * VideoFragment: the cached banner items (obj.top) of a column in t_table_top, keyed by the
 * column's fun, style and id (t_top_search_columnid).
 */
public class Topdb {

	/** Column -> top item JSON key. */
	private static final String[][] COLUMNS = {
			{ Variable.T_TABLE_TOP_COLUMNID, "columnid" },
			{ Variable.T_TABLE_TOP_ID, "id" },
			{ Variable.T_TABLE_TOP_ISCLICK, "isClick" },
			{ Variable.T_TABLE_TOP_ISHOT, "isHot" },
			{ Variable.T_TABLE_TOP_ISTJ, "isTj" },
			{ Variable.T_TABLE_TOP_ISCOLLECT, "iscollect" },
			{ Variable.T_TABLE_TOP_ORIGINALPIC, "originalpic" },
			{ Variable.T_TABLE_TOP_TITLE, "title" } };

	private DBHelper helper;

	/**
	 * Each instance opens its own DBHelper on the application context.
	 */
	public Topdb(Context context) {
		helper = new DBHelper(context);
	}

	public void deleteTop(String fun, String style, String columnid) {
		// Null key parts become empty strings through DBHelper.arg, because bind arguments cannot
		// be null.
		helper.getWritableDatabase().delete(
				Variable.T_TABLE_TOP,
				Variable.T_TABLE_TOP_FUN + "=? and " + Variable.T_TABLE_TOP_STYLE
						+ "=? and " + Variable.T_TABLE_TOP_SEARCH_COLUMNID + "=?",
				new String[] { DBHelper.arg(fun), DBHelper.arg(style),
						DBHelper.arg(columnid) });
	}

	/** Stores obj.top of the entity under the column's fun, style and id. */
	public void insertTop(HeadlinesEntity entity, String fun, String style,
			String columnid) {
		// A reply without obj or obj.top stores nothing and keeps the old banner rows.
		if (entity == null || entity.getObj() == null
				|| entity.getObj().getTop() == null) {
			return;
		}
		List<?> top = entity.getObj().getTop();
		SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction covers all banner items. If an exception escapes before
		// setTransactionSuccessful, endTransaction rolls back every row of this call.
		db.beginTransaction();
		try {
			for (Object item : top) {
				JsonObject o = DBHelper.toJson(item);
				ContentValues values = new ContentValues();
				values.put(Variable.T_TABLE_TOP_FUN, fun);
				values.put(Variable.T_TABLE_TOP_STYLE, style);
				values.put(Variable.T_TABLE_TOP_SEARCH_COLUMNID, columnid);
				for (String[] column : COLUMNS) {
					// A key absent from the item's JSON, or holding an object or array, is stored
					// as NULL. Other values are stored as their text, for example originalpic as
					// its file string.
					DBHelper.put(values, column[0], o, column[1]);
				}
				db.insert(Variable.T_TABLE_TOP, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
