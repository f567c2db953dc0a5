/*
 * Caches the first page of a news column's article list in the headlines table. insertHeadline
 * turns each list item into JSON with Gson and copies the keys named in COLUMNS into the matching
 * columns, tagging every row with the column's fun, style and id. deleteAllHeadline removes rows
 * by that same triple. Inserting does not remove earlier rows for the key, so replacing a cached
 * page means deleting first.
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
 * VideoFragment: the cached first page of a column's list in t_table_headlines, keyed by the
 * column's fun, style and id (t_list_search_columnid).
 */
public class Headlinesdb {

	/** Column -> list item JSON key. */
	private static final String[][] COLUMNS = {
			{ Variable.T_TABLE_LIST_COLUMNID, "columnid" },
			{ Variable.T_TABLE_LIST_CTIME, "ctime" },
			{ Variable.T_TABLE_LIST_ID, "id" },
			{ Variable.T_TABLE_LIST_ISCLICK, "isClick" },
			{ Variable.T_TABLE_LIST_ISHOT, "isHot" },
			{ Variable.T_TABLE_LIST_ISTJ, "isTj" },
			{ Variable.T_TABLE_LIST_ISCOLLECT, "iscollect" },
			{ Variable.T_TABLE_LIST_SMALLPIC, "smallpic" },
			{ Variable.T_TABLE_LIST_SUMMARY, "summary" },
			{ Variable.T_TABLE_LIST_TITLE, "title" } };

	/**
	 * Each instance opens its own DBHelper on the application context.
	 */
	private DBHelper helper;

	public Headlinesdb(Context context) {
		helper = new DBHelper(context);
	}

	public void deleteAllHeadline(String fun, String style, String columnid) {
		// Null parts of the key are matched as empty strings through DBHelper.arg, because SQLite
		// bind arguments cannot be null.
		helper.getWritableDatabase().delete(
				Variable.T_TABLE_HEADLINES,
				Variable.T_TABLE_LIST_FUN + "=? and " + Variable.T_TABLE_LIST_STYLE
						+ "=? and " + Variable.T_TABLE_LIST_SEARCH_COLUMNID + "=?",
				new String[] { DBHelper.arg(fun), DBHelper.arg(style),
						DBHelper.arg(columnid) });
	}

	/** Stores obj.list of the entity under the column's fun, style and id. */
	public void insertHeadline(HeadlinesEntity entity, String fun, String style,
			String columnid) {
		// A reply without obj or obj.list stores nothing and leaves the existing rows in place.
		if (entity == null || entity.getObj() == null
				|| entity.getObj().getList() == null) {
			return;
		}
		List<?> list = entity.getObj().getList();
		SQLiteDatabase db = helper.getWritableDatabase();
		// All items of the page are written in one transaction. If an exception escapes the loop,
		// endTransaction runs without setTransactionSuccessful and none of the rows are kept.
		db.beginTransaction();
		try {
			for (Object item : list) {
				JsonObject o = DBHelper.toJson(item);
				ContentValues values = new ContentValues();
				values.put(Variable.T_TABLE_LIST_FUN, fun);
				values.put(Variable.T_TABLE_LIST_STYLE, style);
				values.put(Variable.T_TABLE_LIST_SEARCH_COLUMNID, columnid);
				for (String[] column : COLUMNS) {
					// Missing keys and non-primitive values are stored as NULL, and numbers and
					// booleans are stored as text. For example, isHot true is stored as "true".
					DBHelper.put(values, column[0], o, column[1]);
				}
				db.insert(Variable.T_TABLE_HEADLINES, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
