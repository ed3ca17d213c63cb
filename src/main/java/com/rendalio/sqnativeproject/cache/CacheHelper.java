/*
 * Stores business type menu items in a local SQLite table and reads them back, either all at once
 * as menu items or one name by id. initBusinessType replaces the whole table with a new list, and
 * both readers open and close the database on every call. Callers share one helper instance
 * obtained through getDBHelper.
 */
package com.rendalio.sqnativeproject.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rendalio.sqnativeproject.model.BEMenuItem;

import java.util.ArrayList;

public class CacheHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "cache.db";
	public static final int VERSION = 1;
	private static final String TB_NAME_BUSINESS_TYPE = "business_type";//缓存的商家类型数据
	private static final String ID = "id";
	private Context ctx;
	private static CacheHelper mDbHelper = null;
	/**
	 * Creates the single helper on the first call; later calls ignore their context argument and
	 * return the same instance.
	 */
	public static CacheHelper getDBHelper(Context context) {
		if (mDbHelper == null)
			mDbHelper = new CacheHelper(context, DB_NAME, null, VERSION);
		return mDbHelper;
	}
	private CacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						int version) {
		super(context, name, factory, version);
		ctx = context;
	}
	private static final String TYPE_ID = "typeID";
	private static final String TYPE_NAME = "typeName";
	private static final String TYPE_URL = "type_url";
	/**
	 * Runs only when cache.db is first created; typeID is the integer primary key, and since
	 * SQLiteDatabase.insert returns -1 rather than throwing, a later item with a repeated nameId
	 * is simply not stored.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("CREATE TABLE IF NOT EXISTS ");
		sBuilder.append(TB_NAME_BUSINESS_TYPE);
		sBuilder.append(" (");
		sBuilder.append(TYPE_ID+" INTEGER PRIMARY KEY,");
		sBuilder.append(TYPE_NAME + " VARCHAR,");
		sBuilder.append(TYPE_URL + " VARCHAR");
		sBuilder.append(")");
		db.execSQL(sBuilder.toString());

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Scans every row and returns the name of the first one whose typeID equals id; returns the
	 * empty string when nothing matches or the table is empty.
	 */
	public String getBusinessTypeName(int id){
		String typeName = "";
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TB_NAME_BUSINESS_TYPE,null,null,null,null,null,null);
		while(c.moveToNext()){
			int column = c.getColumnIndex(TYPE_ID);
			int typeId = c.getInt(column);
			if (typeId == id) {
				int nameColumn= c.getColumnIndex(TYPE_NAME);
				typeName = c.getString(nameColumn);
				break;
			}
		}
		c.close();
		db.close();
		return typeName;
	}

	public void initBusinessType(ArrayList<BEMenuItem> typeList){
		// An empty list leaves the old cache untouched; otherwise all rows are deleted first, so
		// the table ends up holding only the given list.
		if(typeList.size()!=0){
			SQLiteDatabase db = getReadableDatabase();
			db.delete(TB_NAME_BUSINESS_TYPE,null,null);
			for (int i = 0;i<typeList.size();i++) {
				ContentValues values = new ContentValues();
				// Stores nameId as the key; getBusinessParentType reads it back into nameId and
				// also into id, which the business list's filter uses.
				values.put(TYPE_ID, typeList.get(i).nameId);
				values.put(TYPE_NAME, typeList.get(i).name);
				values.put(TYPE_URL, typeList.get(i).iconUrl);
				db.insert(TB_NAME_BUSINESS_TYPE, null, values);
			}
			db.close();
		}
	}

	/**
	 * Returns one item per row in the order SQLite yields them, with id and nameId both set from
	 * typeID; an empty table gives an empty list.
	 */
	public ArrayList<BEMenuItem> getBusinessParentType() {
		ArrayList<BEMenuItem> menuItems = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TB_NAME_BUSINESS_TYPE,null,null,null,null,null,null);
		while(c.moveToNext()){
			BEMenuItem item = new BEMenuItem();
			item.iconUrl = c.getString(c.getColumnIndex(TYPE_URL));
			item.name = c.getString(c.getColumnIndex(TYPE_NAME));
			item.id = c.getInt(c.getColumnIndex(TYPE_ID));
			item.nameId = item.id;
			menuItems.add(item);
		}
		c.close();
		db.close();
		return menuItems;
	}

}
