/*
 * Creates the local message store: a single ytt_msg table of five text columns with no key column.
 * Its column order, _j_msgid, content_type, message, date, is_read, is the positional order that
 * MsgDBManager's inserts fill. getInstance keeps one lazily created helper, and onUpgrade does
 * nothing, so the schema comes only from onCreate on a new database.
 */
package com.bradevik.shopmarket.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MsgDB extends SQLiteOpenHelper {
	public static final String J_MSGID = "_j_msgid";
	private static final String CONTENT_TYPE = "content_type";
	private static final String MESSAGE = "message";
	private static final String ID = "id";
	private static final String DATE = "date";
	private static final String IS_READ = "is_read";
	public static final String MY_MSG = "ytt_msg";
	public static MsgDB myMsg;
	public final static int DATABASE_VERSION = 1;

	public static MsgDB getInstance(Context context) {
		if (myMsg == null)
			myMsg = new MsgDB(context);
		return myMsg;
	}

	public MsgDB(Context context) {
		super(context, MY_MSG, null, DATABASE_VERSION);
	}

	public MsgDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql1 = "create table " + MY_MSG + " (" + J_MSGID
				+ " varchar(10), " + CONTENT_TYPE
				+ " varchar(10)," + MESSAGE
				+ "  varchar(100), " + DATE
				+ " varchar(100), " + IS_READ
				+ " varchar(10))";

		db.execSQL(sql1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
