/*
 * Binds each client row into a list item that shows the name, the phone status and the photo, and
 * gives it two tap areas: one dials the phone, the other opens a chat with that client. A chat tap
 * copies the row's id, name, photo and phone into adapter fields, and then sendHttp reads those
 * fields, so they must be set before it runs. sendHttp checks the login and the target, then
 * either updates the matching chatperson row in the local SQLite database or hands off to sentChat
 * to insert one. Both paths may broadcast a chat-list refresh while WeiChatFragment is open, and
 * then they start ChatActivity with the same bundle keys.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.bean.MyClientBean;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

public class MyclientAdapter extends MyBaseAdapter {
    /**
     * holder and view are reassigned on every getView call, so they only ever refer to the row
     * bound most recently; nothing else should read them.
     */
    private ViewHolder holder;
    private View view;
    /**
     * Kept as the same list reference handed to the base adapter, so positions passed to getView
     * and to the click listeners index into it directly.
     */
    private List<MyClientBean.Data.Rows> mRows;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    /**
     * 楼盘id
     */
    private String housename = "";

    /**
     * 好友customerUserId
     */
    private String customerUsersId;
    /**
     * 经纪人或销售人的ID
     */
    private String salesUsersId;
    /**
     * status is rebuilt as company + branch in sendHttp. company and branch start empty and are
     * never assigned here, so the string concatenation yields an empty string.
     */
    private String name, photo, branch = "", company = "", status, CUSTOMERUID = "";
    private String phoneNum;
    /**
     * The loading image and the load-failed image are both the client icon, so a slow or failed
     * photo looks the same as a client with no photo.
     */
    public MyclientAdapter(Context c, List<MyClientBean.Data.Rows> mRows) {
        super(c, mRows);
        this.mRows = mRows;
        bitmapUtils = new BitmapUtils(c);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_myclient);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_myclient);

        httpUtils = new HttpUtils();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; the ViewHolder is stored as
        // the view's tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            view = View.inflate(c, R.layout.item_myclient, null);
            holder = new ViewHolder();

            holder.item_iv_photo = (ImageView) view.findViewById(R.id.item_iv_photo);
            holder.item_iv_content = (ImageView) view.findViewById(R.id.item_iv_content);
            holder.item_iv_phone = (ImageView) view.findViewById(R.id.item_iv_phone);
            holder.item_tv_realName = (TextView) view.findViewById(R.id.item_tv_realName);
            holder.item_tv_phoneStatus = (TextView) view.findViewById(R.id.item_tv_phoneStatus);
            holder.item_tv_phone = (TextView) view.findViewById(R.id.item_tv_phone);
            holder.item_tv_content = (TextView) view.findViewById(R.id.item_tv_content);
            holder.item_layout_phone = (RelativeLayout) view.findViewById(R.id.item_layout_phone);
            holder.item_layout_content = (RelativeLayout) view.findViewById(R.id.item_layout_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.item_tv_realName.setText(mRows.get(position).realName);

        // phone must be non-null here; an empty string marks an unbound phone and gets the status
        // label, a gray call icon and gray text, while a real number is shown with a red call
        // icon.
        if (mRows.get(position).phone.isEmpty()) {
            holder.item_tv_phoneStatus.setText("（未绑定手机）");
            holder.item_iv_phone.setImageResource(R.drawable.icon_call_gray);
            holder.item_tv_phone.setTextColor(c.getResources().getColor(R.color.text_gray));
        } else {
            holder.item_tv_phoneStatus.setText(mRows.get(position).phone);
            holder.item_iv_phone.setImageResource(R.drawable.icon_call);
            holder.item_tv_phone.setTextColor(c.getResources().getColor(R.color.red));
        }

        // If the photo is empty, no image load is started, and the row shows the client icon.
        if (!mRows.get(position).photo.isEmpty()) {
            bitmapUtils.display(holder.item_iv_photo, mRows.get(position).photo);
        } else {
            // Setting the icon explicitly matters because a recycled view may still hold the
            // previous row's downloaded photo.
            holder.item_iv_photo.setImageResource(R.drawable.icon_myclient);
        }

        // A new listener is attached on each bind so the captured position follows the row the
        // recycled view now shows; both tap areas share one listener class that dispatches on the
        // view id.
        holder.item_layout_phone.setOnClickListener(new myOnclick(position));
        holder.item_layout_content.setOnClickListener(new myOnclick(position));
        return view;
    }

    private class myOnclick implements View.OnClickListener {
        private int position;

        public myOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_layout_phone:
                    AppUtils.dialPhone(c, mRows.get(position).phone, mRows.get(position).realName);
                    break;

                case R.id.item_layout_content:
                    // The id is turned into a String by appending an empty string; for example, id
                    // 42 becomes "42", which is later compared against the stored USERID and used
                    // as the database key.
                    customerUsersId = mRows.get(position).id + "";
                    salesUsersId = SharedPreferencesUtil.getString(c, "USERID");
                    name = mRows.get(position).realName;
                    photo = mRows.get(position).photo;
                    phoneNum = mRows.get(position).phone;

                    sendHttp();
                    break;
            }
        }
    }


    /**
     * Reads customerUsersId, name, photo, phoneNum and housename from the fields filled by the
     * content click, so calling it before such a click leaves customerUsersId null and the equals
     * calls below would fail.
     */
    public void sendHttp() {
        // An empty stored USERID means nobody is logged in; only the login screen is started and
        // no database work happens.
        if (SharedPreferencesUtil.getString(c, "USERID").equals("")) {
            c.startActivity(new Intent(c, LoginActivity.class));
        } else {
            // When ChatActivity reports that it is open on this same client, the tap does nothing,
            // so no second chat screen is stacked.
            if (ChatActivity.isOpen && customerUsersId.equals(ChatActivity.CUSTOMERUSERID)) {
                // 已在与该好友的聊天页中，不做处理
            } else {
                // 当前登录的ID为经济人或者开发商，点击合记的时候，判断当前的合记的ID是不是他本人，是的话，不让建立微聊
                // 合记的ID为空字符串时提示该合记先生未在线，暂时不能建立微聊
                if (customerUsersId.equals(SharedPreferencesUtil.getString(c, "USERID"))) {
                    Toast.makeText(c, "不能跟自己建立微聊", Toast.LENGTH_SHORT).show();
                } else if (customerUsersId.equals("")) {
                    Toast.makeText(c, "该合记先生还未在线，暂时不能建立微聊", Toast.LENGTH_SHORT).show();
                } else {
                    // The database name comes from a string resource; the database is opened on
                    // each tap and closed on each branch below before any activity starts.
                    SQLiteDatabase db = c.openOrCreateDatabase(c.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);

                    // chatperson rows are keyed by the pair (client id, own USERID), so the same
                    // client can have separate rows for different logged-in users.
                    String sqlquery = "SELECT  * FROM chatperson  where  userid=?" + " and myuserid=?";
                    status = company + branch;
                    Cursor c1 = db.rawQuery(sqlquery, new String[]{customerUsersId,
                            SharedPreferencesUtil.getString(c, "USERID")});

                    // When there is no row, cursor and database are closed first because sentChat
                    // opens its own connection, runs the same query again and inserts.
                    if (c1.getCount() == 0) {
                        c1.close();
                        db.close();
                        sentChat();
                    } else {
                        c1.moveToFirst();
                        String sqlString;
                        // Refreshes the existing row: picurl gets the photo, role the status, uid
                        // the client id, f1 the phone number and f2 housename, which is empty in
                        // all the shown code.
                        sqlString = " update chatperson set " + "picurl=?,role=?,"
                                + "uid=?,f1=?,f2=? "
                                + " where userid=? " + "and myuserid=?";
                        // execSQL is wrapped in a transaction; if it throws,
                        // setTransactionSuccessful is skipped, endTransaction rolls back, and the
                        // exception leaves sendHttp because nothing here catches it.
                        db.beginTransaction();
                        try {
                            db.execSQL(sqlString, new Object[]{photo, status, customerUsersId, phoneNum, housename,
                                    customerUsersId, SharedPreferencesUtil.getString(c, "USERID")});
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }

                        c1.close();
                        db.close();
                        // The refresh broadcast is sent only while WeiChatFragment reports itself
                        // open; COUNT "-1" and MSGTYPE "1" are passed as strings to whatever
                        // receives the action.
                        if (WeiChatFragment.isOpen) {
                            Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                            intent.putExtra("APPTYPE", "");
                            intent.putExtra("NAME", name);
                            intent.putExtra("STATUS", status);
                            intent.putExtra("MSGTYPE", "1");
                            intent.putExtra("DETAIL", "建立微聊");
                            intent.putExtra("ICO", photo);
                            intent.putExtra("COUNT", "-1");
                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                            intent.putExtra("WXNO", "");
                            intent.putExtra("UID", customerUsersId);
                            intent.putExtra("USERID", customerUsersId);
                            intent.putExtra("USER_WEISTOREPPTID", housename);
                            c.sendBroadcast(intent);

                            // CUSTOMERUID records the last client announced by broadcast; it is
                            // written only on that path.
                            CUSTOMERUID = customerUsersId;
                        }
                        // The chat screen receives the client id under both UID and USERID, with
                        // WXNO and APPTYPE left empty.
                        Intent intent = new Intent();
                        intent.setClass(c, ChatActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("STATUS", status);
                        bundle.putString("WXNO", "");
                        bundle.putString("NAME", name);
                        bundle.putString("ICO", photo);
                        bundle.putString("UID", customerUsersId);
                        bundle.putString("USERID", customerUsersId);
                        bundle.putString("USER_WEISTOREPPTID", housename);
                        bundle.putString("APPTYPE", "");
                        intent.putExtras(bundle);

                        c.startActivity(intent);

                    }
                }
            }
        }
    }

    /**
     * @category 写入数据库
     */
    private void sentChat() {
        try {
            SQLiteDatabase db = c.openOrCreateDatabase(c.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);

            String sqlquery = "SELECT  * FROM chatperson  where  userid=?" + " and myuserid=?";
            Cursor c1 = db.rawQuery(sqlquery, new String[]{customerUsersId,
                    SharedPreferencesUtil.getString(c, "USERID")});
            // sendHttp reaches this only after finding no row, so the insert branch is the normal
            // case; the update branch runs if a row for the pair already exists by the time this
            // second query runs.
            if (c1.getCount() == 0) {
                // INSERT ... SELECT with eleven placeholders filled in order from bindArgs; type
                // '1', the info text and f3 '0' are literals. _id comes from
                // ChatActivity.getDate("2") and modidate from getDate("1"), while wxno and uid
                // both receive the logged-in USERID.
                String sqlString = "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2,f3)  "
                        + "Select ?,'1',?,?,?,?,?,'建立微聊',?,?,?,?,?,'0'";
                Object[] bindArgs = {
                        ChatActivity.getDate("2"),
                        name,
                        status,
                        SharedPreferencesUtil.getString(c, "USERID"),
                        SharedPreferencesUtil.getString(c, "USERID"),
                        photo,
                        ChatActivity.getDate("1"),
                        customerUsersId,
                        SharedPreferencesUtil.getString(c, "USERID"),
                        phoneNum,
                        housename
                };
                db.beginTransaction();
                try {
                    db.execSQL(sqlString, bindArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Mirrors the broadcast in sendHttp so an open chat list learns of the new row.
                if (WeiChatFragment.isOpen) {
                    Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                    intent.putExtra("APPTYPE", "");
                    intent.putExtra("NAME", name);
                    intent.putExtra("STATUS", status);
                    intent.putExtra("MSGTYPE", "1");
                    intent.putExtra("DETAIL", "建立微聊");
                    intent.putExtra("ICO", photo);
                    intent.putExtra("COUNT", "-1");
                    intent.putExtra("TIME", ChatActivity.getDate("1"));
                    intent.putExtra("WXNO", "");
                    intent.putExtra("UID", customerUsersId);
                    intent.putExtra("USERID", customerUsersId);
                    intent.putExtra("USER_WEISTOREPPTID", name);
                    c.sendBroadcast(intent);

                    CUSTOMERUID = customerUsersId;
                }
            } else {
                c1.moveToFirst();

                // Unlike the update in sendHttp, this one leaves uid untouched and only refreshes
                // the photo, status, phone and f2.
                String sqlString = "update chatperson set picurl=?,"
                        + "role=?,"
                        + "f1=?,"
                        + "f2=? "
                        + "where userid=? and myuserid=?";
                db.beginTransaction();
                try {

                    db.execSQL(sqlString, new Object[]{photo, status, phoneNum, housename, customerUsersId,
                            SharedPreferencesUtil.getString(c, "USERID")});

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // Cursor and database are closed before the chat screen starts on both branches; an
            // exception before this point skips the closes and goes to the catch.
            c1.close();
            db.close();

            Intent intent = new Intent();
            intent.setClass(c, ChatActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("STATUS", status);
            bundle.putString("WXNO", "");
            bundle.putString("NAME", name);
            bundle.putString("ICO", photo);
            bundle.putString("UID", customerUsersId);
            bundle.putString("USERID", customerUsersId);
            bundle.putString("USER_WEISTOREPPTID", housename);
            bundle.putString("APPTYPE", "");

            intent.putExtras(bundle);
            c.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Caches the row's child views so a recycled row can be rebound without new lookups.
     */
    private class ViewHolder {
        private ImageView item_iv_photo, item_iv_content, item_iv_phone;
        private TextView item_tv_realName, item_tv_phoneStatus, item_tv_phone, item_tv_content;
        private RelativeLayout item_layout_phone, item_layout_content;
    }

}
