/*
 * Reads and prunes chat messages in the chatmsg table of the database named by the dbname
 * resource. The conversation partner comes from the static ChatActivity.CUSTOMERUSERID when that
 * is non-empty, otherwise from the custid argument. The current user's id is read from
 * SharedPreferences under "USERID". showData pages backwards through a conversation and turns rows
 * into ChatMsgEntity objects, getCountTotal counts rows from CUSTOMERUSERID to the current user,
 * and clear deletes messages older than seven days. Each method opens and closes the database
 * itself.
 */
package com.brarinor.fwapp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.bean.ChatMsgEntity;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeiChatDao {

	/**
	 * Used to open the database and to read the stored user id.
	 */
	private Context context;

	public WeiChatDao(Context context) {
		this.context = context;
	}

	/**
	 * sno is bound to offset and eno to limit. SQL returns rows newest first and each is inserted
	 * at index 0, so the list comes back oldest first; rows at times 3, 2, 1 produce [1, 2, 3].
	 */
	public List<ChatMsgEntity> showData(String maxInputDate, String custid,
			String myname, String mypicurl, String customername,
			String custompicurl, int sno, int eno) {
		List<ChatMsgEntity> _list = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = this.context.openOrCreateDatabase(
				this.context.getResources().getString(R.string.dbname),
				this.context.MODE_PRIVATE, null);
		Cursor resultSet;	
		// A null maxInputDate means the first page: no date bound, just the newest eno messages
		// after skipping sno.
		if (maxInputDate == null) {
			// CUSTOMERUSERID is static state set outside this class and must be non-null here.
			// When it is non-empty it replaces custid as the fromid filter.
			if (!ChatActivity.CUSTOMERUSERID.equals("")
					&& ChatActivity.CUSTOMERUSERID.length() > 0) {
				String sql = "SELECT  * FROM chatmsg WHERE fromid = ? and toid=?  ORDER BY indate desc limit ? offset ?";
				resultSet = db.rawQuery(sql, new String[] { String.valueOf(ChatActivity.CUSTOMERUSERID),
						String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
						String.valueOf(eno), String.valueOf(sno)});
			} else {
				String sql = "SELECT  * FROM chatmsg WHERE fromid = ?  and toid=? ORDER BY indate desc limit ? offset ?";
				resultSet = db.rawQuery(sql, new String[] { custid, 
						String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
						String.valueOf(eno),String.valueOf(sno)});
			}

		} else {
			// 按更新时间进行赛选
			if (!ChatActivity.CUSTOMERUSERID.equals("")
					&& ChatActivity.CUSTOMERUSERID.length() > 0) {
				// Only messages strictly earlier than maxInputDate are read, so the caller can
				// load the page before the oldest message it already shows. indate is compared as
				// text, so maxInputDate must use the stored format.
				String sql = "SELECT  * FROM chatmsg WHERE fromid = ?  and toid=? and indate < ? ORDER BY indate desc limit ? offset ?";
				resultSet = db.rawQuery(sql, new String[] {String.valueOf(ChatActivity.CUSTOMERUSERID), 
						String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
						maxInputDate, String.valueOf(eno),String.valueOf(sno)});
			} else {
				String sql = "SELECT  * FROM chatmsg WHERE fromid = ?  and toid=? and indate < ? ORDER BY indate desc limit ? offset ?";
				resultSet = db.rawQuery(sql, new String[] {custid, 
						String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
						maxInputDate, String.valueOf(eno),String.valueOf(sno)});
			}
		}
		while (resultSet.moveToNext()) {
			String itype = resultSet.getString(resultSet.getColumnIndex("itype"));
			String fromwxno = resultSet.getString(resultSet.getColumnIndex("fromwxno"));
			String fromname = resultSet.getString(resultSet.getColumnIndex("fromname"));
			String toid = resultSet.getString(resultSet.getColumnIndex("toid"));
			String towxno = resultSet.getString(resultSet.getColumnIndex("towxno"));
			String toname = resultSet.getString(resultSet.getColumnIndex("toname"));
			String info = resultSet.getString(resultSet.getColumnIndex("info"));
			String _date = resultSet.getString(resultSet.getColumnIndex("indate"));
			String title = resultSet.getString(resultSet.getColumnIndex("title"));
			String infotype = resultSet.getString(resultSet.getColumnIndex("infotype"));
			String _fromid = resultSet.getString(resultSet.getColumnIndex("fromid"));
			
			ChatMsgEntity entity = new ChatMsgEntity();
			// The display date keeps the first 16 characters, so indate must be at least that
			// long; for example, "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
			entity.setDate(_date.substring(0, 16));
			entity.setInputdate(_date);
			// itype 为 1 时是本人消息，2、3 时是对方消息
			if (itype.equals("1")) {
				// A true msg type marks the user's own message and supplies myname and mypicurl.
				entity.setMsgType(true);
				// infotype "1" is the only value that sets sound type false; any other infotype
				// sets it true.
				if (infotype.equals("1")) {
					entity.setSoundType(false);
				} else {
					entity.setSoundType(true);
				}
				entity.setContentType(infotype);
				entity.setName(myname);
				entity.setPicurl(mypicurl);
				entity.setTitle(title);
			} else if (itype.equals("2")) {
				entity.setMsgType(false);
				if (infotype.equals("1")) {
					entity.setSoundType(false);
				} else {
					entity.setSoundType(true);
				}
				entity.setContentType(infotype);
				entity.setName(customername);
				entity.setPicurl(custompicurl);
				entity.setTitle(title);
			} else if (itype.equals("3")) {
				entity.setMsgType(false);
				if (infotype.equals("1")) {
					entity.setSoundType(false);
				} else {
					entity.setSoundType(true);
				}
				entity.setContentType(infotype);
				entity.setName(customername);
				entity.setPicurl(custompicurl);
				entity.setTitle(title);
			}
			// An itype other than 1, 2 or 3 skips the branches above, leaving msg type, name,
			// picture and title at ChatMsgEntity's defaults, but the fields below are set for
			// every row.
			entity.setText(info);
			// Rows loaded from storage count as already delivered: not sending, and sent
			// successfully.
			entity.setSend(false);
			entity.setSuccSend(true);
			entity.setCustwxno(fromwxno);
			// mywxno receives the current user id, read again from SharedPreferences for each row,
			// while custwxno holds the row's fromwxno.
			entity.setMywxno(SharedPreferencesUtil.getString(context, "USERID"));
			entity.setCustUniqueId(_fromid);
			_list.add(0, entity);

		}
		resultSet.close();
		db.close();

		return _list;
	}
	
	public void clear()
	{
		SQLiteDatabase db = this.context.openOrCreateDatabase(
				this.context.getResources().getString(R.string.dbname),
				this.context.MODE_PRIVATE, null);
		// The cutoff is seven days before now, at day precision: it is formatted as year-month-day
		// with no time part.
		Calendar calendar=Calendar.getInstance();
		Date time = new Date();
		calendar.setTime(time);
		calendar.add(Calendar.DATE, -7);
		time=calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String d = format.format(time);		
		// The delete compares text against that day string. Messages from the cutoff day itself
		// have a time after the date, so they compare greater and are kept; only earlier days are
		// removed.
		db.delete("chatmsg", " indate < ?",new String[] { d});
		db.close();
	}
	
	public int getCountTotal() {
		SQLiteDatabase db = this.context.openOrCreateDatabase(
				this.context.getResources().getString(R.string.dbname),
				this.context.MODE_PRIVATE, null);		
		Cursor resultSet;	
		String _count="";
		if (!ChatActivity.CUSTOMERUSERID.equals("")
				&& ChatActivity.CUSTOMERUSERID.length() > 0) {
			String sql = "SELECT  count(*) from chatmsg where fromid=?   and toid=?";
			resultSet = db.rawQuery(sql, new String[] { ChatActivity.CUSTOMERUSERID,
					String.valueOf(SharedPreferencesUtil.getString(context, "USERID")) });

		} else {
			String sql = "SELECT  count(*) from chatmsg where fromid=?   and toid=?";
			resultSet = db.rawQuery(sql, new String[] { ChatActivity.CUSTOMERUSERID,
					String.valueOf(SharedPreferencesUtil.getString(context, "USERID")) });
		}
		while (resultSet.moveToNext()) {
			// count(*) always yields exactly one row, so _count holds a number by the time
			// parseInt runs.
			_count=resultSet.getString(0);
		}
		resultSet.close();
		db.close();
		return Integer.parseInt(_count);
	}

}
