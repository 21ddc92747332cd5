/*
 * Edits the same my_cart table as CartDB through one writable connection, which the constructor
 * opens and which stays open until closeDB. Cart lines are keyed by the pair goods_id and
 * goods_mark. add, increaseNum and reduceNum look up that pair first, then either change the
 * number column or insert a new row with number 1. The delete methods remove rows by pair, by
 * goods_id alone, or all at once. query and queryTheCursor read rows back as CartInfo objects or
 * as a raw cursor, and after closeDB a new DBManager is needed for further calls.
 */
package com.bradevik.shopmarket.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.shopmarket.bean.CartInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused", "finally" })
public class DBManager {
	private CartDB helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new CartDB(context);
		db = helper.getWritableDatabase();
	}

	/*
	 * 添加购物车数据
	 */
	public void add(List<CartInfo> infos) {
		db.beginTransaction(); // 开始事务

		try {
			// The whole list is handled in one transaction, so an exception on any item rolls back
			// the changes made for every item.
			for (CartInfo info : infos) {
				Cursor c = db.rawQuery(
						"select * from my_cart where goods_id=? and goods_mark=?",
						new String[] { info.getGoods_id(),
								info.getGoods_mark() });
				if (c.getCount() != 0) {
					// The new count comes from the number carried by the passed CartInfo, not from
					// the stored row: an info holding 2 sets the row to 3 whatever the row held
					// before.
					int num = info.number;
					num = num + 1;
					db.execSQL(
							"update my_cart set number =" + num
									+ " where goods_id=? and goods_mark=?",
							new String[] { info.getGoods_id(),
									info.getGoods_mark() });
					continue;
				}else{
					// Thirteen positional values in CartDB's column order, with number fixed at 1
					// in the seventh slot.
					db.execSQL(
							"INSERT   INTO my_cart VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)",
							new Object[] { info.images, info.title,
									info.price, info.member_price,
									info.commission, info.gold_num, 1,
									info.store_id, info.store_name,
									info.goods_id, info.goods_mark,info.g_id,info.limit_num });
				}
			}

           db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交，保存数据
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/*
	 * 增加数量
	 */
	public void increaseNum(CartInfo info) {

		Cursor c = db.rawQuery(
				"select * from my_cart where goods_id=? and goods_mark=?",
				new String[] { info.getGoods_id(), info.getGoods_mark() });
		// Reads the stored count and writes it back plus one, so 3 becomes 4; an absent pair is
		// inserted with number 1, as in add. Each update targets all rows with the pair, so when
		// several such rows exist, the last row read sets the count.
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				int num = c.getInt(c.getColumnIndex("number"));
				num = num + 1;
				db.execSQL("update my_cart set number =" + num
						+ " where goods_id=? and goods_mark=?",
						new String[] { info.getGoods_id(),
								info.getGoods_mark() });
			}
		} else {
			db.execSQL(
					"INSERT   INTO my_cart VALUES(?, ?, ?, ?,?, ?, ?, ?,?, ?,?,?,?)",
					new Object[] { info.images, info.title, info.price,
							info.member_price, info.commission, info.gold_num,
							1, info.store_id, info.store_name, info.goods_id,
							info.goods_mark,info.g_id,info.limit_num});
		}
	}

	/*
	 * 减少数量
	 */
	public void reduceNum(CartInfo info) {
		Cursor c = db.rawQuery(
				"select * from my_cart where goods_id=? and goods_mark=?",
				new String[] { info.getGoods_id(), info.getGoods_mark() });
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				// A count of 1 removes the line rather than storing 0, and higher counts drop by
				// one, for example 3 to 2. An absent pair changes nothing.
				if (c.getInt(c.getColumnIndex("number")) == 1) {
					deleteGoods(info);
				} else {
					int num = c.getInt(c.getColumnIndex("number"));
					num = num - 1;
					db.execSQL("update my_cart set number =" + num
							+ " where goods_id=? and goods_mark=?",
							new String[] { info.getGoods_id(),
									info.getGoods_mark() });
				}
			}
		}
	}

	/*
	 * 删除一个购物车数据
	 */
	public void deleteGoods(CartInfo item) {
		db.delete("my_cart", "goods_id= ?and goods_mark=?",
				new String[] { String.valueOf(item.goods_id),item.getGoods_mark() });
	}

	public void deleteChoosedGoods(String who) {
		// Removes every row with this goods_id, whatever its goods_mark.
		db.delete("my_cart", "goods_id= ?", new String[] { who });
	}

	/*
	 * 清空购物车数据
	 */
	public void deleteAllData() {
		db.execSQL("delete from my_cart");

	}

	public int querynum(CartInfo info) {
		Cursor c = db.rawQuery(
				"select * from my_cart where goods_id=? and goods_mark=?",
				new String[] { info.getGoods_id(), info.getGoods_mark() });
		// Stays 0 when no row matches, and with several matches the last row's number wins. An
		// exception while reading is swallowed, leaving the value reached so far.
		int num = 0;
		try {
			while (c.moveToNext()) {
				num = c.getInt(c.getColumnIndex("number"));
			}
		} catch (Exception e) {
		}
		c.close();
		return num;
	}

	/*
	 * query all cart items, return list
	 */
	public List<CartInfo> query() {
		ArrayList<CartInfo> infos = new ArrayList<CartInfo>();
		Cursor c = queryTheCursor();
		CartInfo item;
		// Columns are looked up by name, so this mapping does not depend on column order. An
		// exception while reading ends the loop silently and returns the items read so far. An
		// empty table gives an empty list, unlike CartDB.queryCart, which returns null.
		try {
			while (c.moveToNext()) {
				item = new CartInfo();
				item.images = c.getString(c.getColumnIndex("images"));
				item.title = c.getString(c.getColumnIndex("title"));
				item.price = c.getDouble(c.getColumnIndex("price"));
				item.member_price = c.getString(c
						.getColumnIndex("member_price"));
				item.commission = c.getString(c.getColumnIndex("commission"));
				item.gold_num = c.getString(c.getColumnIndex("gold_num"));
				item.number = c.getInt(c.getColumnIndex("number"));
				item.store_id = c.getString(c.getColumnIndex("store_id"));
				item.store_name = c.getString(c.getColumnIndex("store_name"));
				item.goods_id = c.getString(c.getColumnIndex("goods_id"));
				item.goods_mark = c.getString(c.getColumnIndex("goods_mark"));
				item.g_id = c.getString(c.getColumnIndex("g_id"));
				item.limit_num = c.getString(c.getColumnIndex("limit_num"));
				infos.add(item);
			}
		} catch (Exception e) {
		}
		c.close();
		return infos;
	}

	/*
	 * query all cart items, return cursor
	 */
	public Cursor queryTheCursor() {
		// The caller owns the returned cursor and must close it; query does this itself.
		Cursor c = db.rawQuery("SELECT * FROM my_cart", null);
		return c;
	}

	/*
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
}
