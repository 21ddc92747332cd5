/*
 * Keeps the shopping cart in a local SQLite table of thirteen text columns and maps its rows to
 * and from GoodsCart objects. getInstance creates one shared helper on first use. The insert,
 * update, query, delete and lookup methods all open the database through that static instance
 * rather than through this object, so getInstance must have run before any of them. Most of them
 * close the database after their work, so each call reopens it through getWritableDatabase. Rows
 * are addressed by SQLite's rowid or by store_name, or read all at once.
 */
package com.bradevik.shopmarket.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradevik.shopmarket.bean.GoodsCart;

import java.util.ArrayList;
import java.util.List;

public class CartDB extends SQLiteOpenHelper {
	// The table declares no id column (DBManager inserts its 13 columns by position), so a row's
	// id is SQLite's own rowid.
	private static final String ID = "rowid";
	private static final String IMAGES = "images";
	private static final String LIMIT_NUM = "limit_num";
	private static final String TITLE = "title";
	private static final String PRICE = "price";
	private static final String MEMBER_PRICE = "member_price";
	private static final String COMMISSION = "commission";
	private static final String GOLD_NUM = "gold_num";
	private static final String NUMBER = "number";
	private static final String STORE_ID = "store_id";
	private static final String STORE_NAME = "store_name";
	private static final String GOODS_ID = "goods_id";
	private static final String GOODS_MARK = "goods_mark";
	private static final String G_ID = "g_id";
	public static final String MY_CART = "my_cart";
	/**
	 * Shared instance set by getInstance. It is null until then, and the data methods below
	 * dereference it.
	 */
	public static CartDB mycart;
	public final static int DATABASE_VERSION = 1;
	/**
	 * Creates the helper on the first call and hands back that same object on every later call,
	 * whatever context is passed then.
	 */
	public static CartDB getInstance(Context context) {
		if (mycart == null)
			mycart = new CartDB(context);
		return mycart;
	}

	/**
	 * Opens the database file named after the table, my_cart, at version 1 with the default cursor
	 * factory.
	 */
	public CartDB(Context context) {
			super(context, MY_CART, null, DATABASE_VERSION);
	}

	public CartDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DBManager's INSERT ... VALUES lists fill the columns in this order, so images is
		// position 0 and limit_num is position 12. Reordering or adding a column would shift their
		// values into the wrong fields.
		String sql1 = "create table " + MY_CART + " (" + IMAGES
				+ " varchar(100), " + TITLE
				+ " varchar(100), " + PRICE
				+ " varchar(100), " + MEMBER_PRICE
				+ " varchar(100), " + COMMISSION
				+ " varchar(100), " + GOLD_NUM
				+ " varchar(100), " + NUMBER
				+ " varchar(100), " + STORE_ID
				+ " varchar(100), " + STORE_NAME
				+ " varchar(100), " + GOODS_ID
				+ " varchar(100), " + GOODS_MARK
				+ " varchar(100), " + G_ID
				+ " varchar(100), " + LIMIT_NUM + " varchar(100))";

		db.execSQL(sql1);
	}

	/**
	 * Empty, so raising DATABASE_VERSION leaves an existing table unchanged; only a newly created
	 * database gets the schema from onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public boolean insertCart(GoodsCart cart) {
		SQLiteDatabase db = mycart.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Writes the GoodsCart id into rowid, so the row takes the caller's id rather than one
		// SQLite picks. A clash with an existing rowid makes insert report failure.
		cv.put(ID, cart.getId());
		cv.put(IMAGES, cart.getImages());
		cv.put(TITLE, cart.getTitle());
		cv.put(PRICE, cart.getPrice());
		cv.put(MEMBER_PRICE, cart.getMember_price());
		cv.put(COMMISSION, cart.getCommission());
		cv.put(GOLD_NUM, cart.getGold_num());
		cv.put(NUMBER, cart.getNumber());
		cv.put(STORE_ID, cart.getStore_id());
		cv.put(STORE_NAME, cart.getStore_name());
		cv.put(GOODS_ID, cart.getGoods_id());
		cv.put(GOODS_MARK, cart.getGoods_mark());
		cv.put(G_ID, cart.getLimit_id());
		cv.put(LIMIT_NUM, cart.getLimit_num());
		// insert returns the new rowid, or -1 on error, so only a positive id counts as success;
		// an id of 0 would also read as failure.
		Long i = db.insert(MY_CART, null, cv);
		db.close();
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean updeteCart(GoodsCart cart) {
		SQLiteDatabase db = mycart.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ID, cart.getId());
		cv.put(IMAGES,cart.getImages());
		cv.put(TITLE, cart.getTitle());
		cv.put(PRICE, cart.getPrice());
		cv.put(MEMBER_PRICE, cart.getMember_price());
		cv.put(COMMISSION, cart.getCommission());
		cv.put(GOLD_NUM, cart.getGold_num());
		cv.put(NUMBER, cart.getNumber());
		cv.put(STORE_ID, cart.getStore_id());
		cv.put(STORE_NAME, cart.getStore_name());
		cv.put(GOODS_ID, cart.getGoods_id());
		cv.put(GOODS_MARK, cart.getGoods_mark());
		cv.put(G_ID, cart.getLimit_id());
		cv.put(LIMIT_NUM, cart.getLimit_num());
		// Matches the row whose rowid equals the cart's id and rewrites every column, rowid
		// included, with the given values. The result is true when at least one row changed and
		// false when no row had that id.
		long i = db.update(MY_CART, cv, ID + "=?", new String[] { cart.getId() });
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}

	public List<GoodsCart> queryCart() {
		SQLiteDatabase db = mycart.getWritableDatabase();
		GoodsCart cart;
		List<GoodsCart> list = new ArrayList<GoodsCart>();
		// The projection puts rowid first and then twelve stored columns, so index 12 is g_id and
		// limit_num is not read. The indexes used below depend on this order.
		Cursor c = db.query(CartDB.MY_CART, new String[] { ID, "images",
				"title", "price", "member_price", "commission", "gold_num",
				"number", "store_id", "store_name", "goods_id", "goods_mark", "g_id" }, null, null,
				null, null, null);
		if (c.getCount() > 0) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				cart = new GoodsCart();
				cart.setId(c.getString(0));
				cart.setImages(c.getString(1));
				cart.setTitle(c.getString(2));
				// price and number are stored as text but read as double and int, relying on
				// SQLite's conversion of the stored text; non-numeric text reads as 0.
				cart.setPrice(c.getDouble(3));
				cart.setMember_price(c.getString(4));
				cart.setCommission(c.getString(5));
				cart.setGold_num(c.getString(6));
				cart.setNumber(c.getInt(7));
				cart.setStore_id(c.getString(8));
				cart.setStore_name(c.getString(9));
				cart.setGoods_id(c.getString(10));
				cart.setLimit_id(c.getString(12));
				cart.setGoods_mark(c.getString(11));
				list.add(cart);
			}
			c.close();
			db.close();
		} else {
			// An empty table yields null rather than an empty list, so callers have to check for
			// null.
			list = null;
		}
		return list;
	}

	public boolean deleteCart(GoodsCart cart) {
		SQLiteDatabase db = mycart.getWritableDatabase();
		int i = db.delete(MY_CART, "store_name=?",
				new String[] { cart.getId() });
		db.close();
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}

	public String CursorOneDate(String who) {
		String goodsId = null;
		SQLiteDatabase db = mycart.getWritableDatabase();
		// With no projection the cursor holds the thirteen table columns in onCreate's order
		// without rowid, so index 9 is goods_id. Only the first row matching the store name is
		// read, and null comes back when none matches.
		Cursor c = db.query(CartDB.MY_CART, null, "store_name=?", new String[]{who}, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			goodsId = c.getString(9);
		}
		c.close();
		db.close();
		return goodsId;
	}
}
