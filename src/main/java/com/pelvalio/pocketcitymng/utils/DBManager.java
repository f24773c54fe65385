/*
 * Stores the news column lists in a local SQLite database with two tables of the same shape. Each
 * add inserts a row, and reads return rows ordered by the autoincrement _id, so lists come back in
 * insertion order. To replace a list, a caller clears the table with deleteDataTable and adds the
 * rows again. The database is opened in the constructor and stays open until close is called.
 */
package com.pelvalio.pocketcitymng.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻栏目的本地存储：navigation 为选中的栏目（按顺序），totle_navigation 为栏目编辑的全部列表（含“选中”/“未选中”标记行）
 */
public class DBManager {
	private static final String DB_NAME = "pocketcity.db";
	private static final String TABLE_NAVIGATION = "navigation";
	private static final String TABLE_TOTLE_NAVIGATION = "totle_navigation";

	private SQLiteDatabase db;

	public DBManager(Context context) {
		db = new DBHelper(context).getWritableDatabase();
	}

	// 添加一个选中的栏目
	public void addProduct(Lanmu lanmu) {
		insert(TABLE_NAVIGATION, lanmu);
	}

	// 选中的栏目，按添加顺序
	public List<Lanmu> getAllData() {
		return query(TABLE_NAVIGATION);
	}

	// 添加栏目编辑列表的一行
	public void addTotle_lanmu(Lanmu lanmu) {
		insert(TABLE_TOTLE_NAVIGATION, lanmu);
	}

	// 栏目编辑的全部列表，按添加顺序
	public List<Lanmu> getAllData_lanmu() {
		return query(TABLE_TOTLE_NAVIGATION);
	}

	// 清空一张表
	public void deleteDataTable(String tableName) {
		// The table name is used as given, so it must be one of the two table names defined above.
		db.delete(tableName, null, null);
	}

	// 关闭数据库连接
	public void close() {
		db.close();
	}

	private void insert(String table, Lanmu lanmu) {
		ContentValues values = new ContentValues();
		values.put("id", lanmu.getId());
		values.put("name", lanmu.getName());
		values.put("lanmu_order", lanmu.getOrder());
		db.insert(table, null, values);
	}

	private List<Lanmu> query(String table) {
		List<Lanmu> list = new ArrayList<Lanmu>();
		// Columns are read by index, so the getters below must follow the order of this
		// projection.
		Cursor c = db.query(table, new String[] { "id", "name", "lanmu_order" }, null, null, null, null, "_id");
		while (c.moveToNext()) {
			Lanmu lanmu = new Lanmu();
			lanmu.setId(c.getInt(0));
			lanmu.setName(c.getString(1));
			lanmu.setOrder(c.getString(2));
			list.add(lanmu);
		}
		c.close();
		return list;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Version 1 creates both tables; onUpgrade does nothing.
			db.execSQL("CREATE TABLE " + TABLE_NAVIGATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, lanmu_order TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_TOTLE_NAVIGATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, lanmu_order TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
