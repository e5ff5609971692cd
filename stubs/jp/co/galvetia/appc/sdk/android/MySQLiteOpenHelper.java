/*
 * Stand-in for the ad SDK's MySQLiteOpenHelper (not in the first commit): the two tables that
 * AppControler reads and writes.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "appc_sdk.db";

	public MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE appc_regist_cpi (id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, nowtime INTEGER)");
		db.execSQL("CREATE TABLE appc_regist_xml (id INTEGER PRIMARY KEY AUTOINCREMENT, mode TEXT, nowtime INTEGER, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
