/*
 * Creates the door database's three tables on first open. Any version change drops all of them and
 * builds them again through onCreate.
 */
package com.torleren.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 门禁本地库：door_customer（可开的门）、door_code（门的二维码及有效期）、door_logs（开门记录）。
 * beginTime/endTime/openTime 存 "yyyy-MM-dd HH:mm:ss" 本地时间。
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "door.db";
	/**
	 * Raising this runs onUpgrade, which deletes every stored door, code and log row before
	 * recreating the tables.
	 */
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id is TEXT, which matches DBManager.add writing all values as
		// strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS door_customer (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " houseId TEXT, province TEXT, city TEXT, county TEXT, villageName TEXT,"
				+ " buildingName TEXT, partitionName TEXT, cellName TEXT, roomName TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS door_code (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " houseId TEXT, qrcode TEXT, beginTime TEXT, endTime TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS door_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " openTime TEXT, customerId TEXT, customerName TEXT, mobile TEXT, villageId TEXT,"
				+ " partition TEXT, houseNum TEXT, unitNum TEXT, roomNum TEXT, userIdentity TEXT,"
				+ " roomId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS door_customer");
		db.execSQL("DROP TABLE IF EXISTS door_code");
		db.execSQL("DROP TABLE IF EXISTS door_logs");
		// Recreating through onCreate keeps the schema in one place.
		onCreate(db);
	}
}
