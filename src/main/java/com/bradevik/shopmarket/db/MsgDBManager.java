/*
 * Stores, marks and removes pushed messages in the ytt_msg table through one writable connection,
 * which the constructor opens and which stays open until closeDB. Messages are identified by
 * _j_msgid: add skips ids already present, the update methods set is_read to 1, and the delete
 * methods remove rows by id. query reads every row back as an ItemMsgModel, and queryUnRead
 * reports whether any row still has is_read equal to "0". Writes that touch several rows run in
 * one transaction, so an exception leaves none of them applied.
 */
package com.bradevik.shopmarket.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.shopmarket.bean.ItemMsgModel;

import java.util.ArrayList;
import java.util.List;

public class MsgDBManager {
	private MsgDB helper;
	private SQLiteDatabase db;

	public MsgDBManager(Context context) {
		helper = new MsgDB(context);
		db = helper.getWritableDatabase();
	}

	/*
	 * 添加数据
	 */
	public void add(List<ItemMsgModel> items) {
		db.beginTransaction(); // 开始事务
		try {
			// The existence check runs on the same connection inside the open transaction, so it
			// also sees rows inserted earlier in this loop; a list holding one id twice stores it
			// only once.
			for (ItemMsgModel item : items) {
				Cursor c = db.rawQuery("select * from ytt_msg where _j_msgid=?",
						new String[] { item.get_j_msgid() });
				if (c.getCount() != 0) {
                   continue;
				}else{
					// Five positional values in MsgDB's column order, with is_read stored as the
					// item gives it.
					db.execSQL(
							"INSERT   INTO ytt_msg VALUES(?, ?, ?, ?, ?)",
							new Object[] {item._j_msgid, item.content_type,item.message, item.date,item.is_read });
				}
			}

           db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交，保存数据
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/*
	 * 更改一条消息的状态
	 */
	public void UpdateOneMsg(ItemMsgModel msg) {
		db.beginTransaction();
		try {
			// Stores the integer 1, which the text column keeps as "1". queryUnRead only looks for
			// "0", so any other value counts as read.
			db.execSQL("update ytt_msg set is_read =1 where _j_msgid=?", new String[] { msg.get_j_msgid() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * 更改所有消息的状态
	 */
	public void UpdateAllMsg(List<ItemMsgModel> items) {
		db.beginTransaction();
		try {
			for (ItemMsgModel item : items) {
				db.execSQL("update ytt_msg set is_read =1   where _j_msgid=?",
						new String[] { item.get_j_msgid() });
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
   
	/*
	 * 删除多条消息
	 */
	public void deleteMsg(List<ItemMsgModel> items) {
		db.beginTransaction();
		try {
			for (ItemMsgModel item : items) {
				// All deletes share the transaction, so either every listed id is removed or, on
				// an exception, none is.
				db.delete("ytt_msg", "_j_msgid= ?", new String[] { String.valueOf(item._j_msgid)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
    /*
     * 删除一个消息
     */
	public void deleteOneMsg(ItemMsgModel item) {
		db.beginTransaction();
		try {
			db.delete("ytt_msg", "_j_msgid= ?",
					new String[] { String.valueOf(item._j_msgid)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
	}
	
	/*
	 * 清空消息数据
	 */
	public void deleteAllData() {
		db.execSQL("delete from ytt_msg");
	}

	public List<ItemMsgModel> query() {
		ArrayList<ItemMsgModel> items = new ArrayList<ItemMsgModel>();
		Cursor c = db.rawQuery("SELECT * FROM ytt_msg", null);
		ItemMsgModel item;
		try {
			// An exception while reading ends the loop silently and returns the messages read so
			// far. An empty table gives an empty list.
			while (c.moveToNext()) {
				item = new ItemMsgModel();
				item._j_msgid = c.getString(c.getColumnIndex("_j_msgid"));
				item.content_type = c.getString(c.getColumnIndex("content_type"));
				item.message = c.getString(c.getColumnIndex("message"));
				item.date = c.getString(c.getColumnIndex("date"));
				item.is_read = c.getString(c.getColumnIndex("is_read"));
				items.add(item);
			}
		} catch (Exception e) {
		}
		c.close();
		return items;
	}

	/*
	 * 查询是否存在未读消息
	 */

	public Boolean queryUnRead() {
		Boolean hasUnread = false;
		Cursor c = db.rawQuery("SELECT * FROM ytt_msg", null);
		try {
			if (c.getCount() != 0) {
				while (c.moveToNext()) {
					// A null is_read makes equals throw, which the catch swallows, ending the scan
					// with whatever was found before that row.
					String is_r = c.getString(c.getColumnIndex("is_read"));
					if (is_r.equals("0")) {
						hasUnread = true;
					}
				}
			}
		} catch (Exception e) {
		}
		c.close();
		return hasUnread;
	}

	/*
	 * 关闭数据库
	 */
	public void closeDB() {
		db.close();
	}
}
