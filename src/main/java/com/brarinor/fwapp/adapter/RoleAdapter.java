/*
 * Shows broker rows in item_role cells and turns each row's phone and chat areas into a phone call
 * or a chat session. A chat click copies the row's fields into adapter fields, and sendHttp reads
 * them. A user whose stored USERID is empty is sent to LoginActivity. Chatting with oneself, or
 * with a row whose id string is empty, is refused with a toast. Otherwise the contact is looked up
 * in the local chatperson table by contact id and own id: an unknown contact gets a confirm dialog
 * that inserts it, and a known one is updated at once. Both paths may broadcast a chat-list
 * refresh and then start ChatActivity.
 */
package com.brarinor.fwapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.bean.MyBrokerEntity;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

/** 角色列表适配器 */
public class RoleAdapter extends MyBaseAdapter{
    /**
     * The same list handed to the base adapter; getView and the click listener read it by
     * position, so it must keep the order of the rows on screen.
     */
    private List<MyBrokerEntity.Data.Rows> mList;
    private Context context;
    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;
    private View view;

    /**
     * Held as a field rather than a local, so between calls it refers to the most recently bound
     * cell's holder.
     */
    private ViewHolder holder;
    /**
     * Set to the contact id each time a refresh broadcast is sent.
     */
    private String CUSTOMERUID="";
    /**
     * These fields from customerUsersId down to phoneNum are a snapshot of the last clicked row,
     * written by myOnclick just before sendHttp. The dialog listeners read them when the button is
     * pressed, not when the dialog opened, so a later chat click changes what a still-open dialog
     * stores.
     */
    private String customerUsersId;
    private String salesUsersId;
    private String name;
    private String photo;
    /**
     * Set in sendHttp to company followed by branch with no separator, e.g. "A" and "B" give "AB";
     * by Java string concatenation a null company gives "nullB".
     */
    private String status;
    /**
     * Never assigned in this class, so it stays null. String.valueOf turns it into the text "null"
     * for column f2, while the Bundle and broadcast extras carry the null itself.
     */
    private String housename;
    private String branch;

    private String company;
    private String phoneNum;
    /**
     * Row images load through one BitmapUtils, with icon_myclient shown both while loading and
     * when loading fails.
     */
    public RoleAdapter(Context context,List<MyBrokerEntity.Data.Rows> list) {
        super(context,list);
        mList = list;
        this.context = context;
        bitmapUtils = new BitmapUtils(context); // 加载网络图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_myclient);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_myclient);
        httpUtils = new HttpUtils();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a new cell is inflated; a recycled cell gets its
        // holder back from the tag set here.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_role, null);
            holder = new ViewHolder();
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tv_proclaim = (TextView) view.findViewById(R.id.tv_proclaim);
            holder.tv_realName = (TextView) view.findViewById(R.id.tv_realName);
            holder.tv_company = (TextView) view.findViewById(R.id.tv_company);
            holder.tv_branch = (TextView) view.findViewById(R.id.tv_branch);
            holder.rPhone = (RelativeLayout) view.findViewById(R.id.rPhone);
            holder.rWechat = (RelativeLayout) view.findViewById(R.id.rWechat);
            holder.iv_photo = (CircleImageView) view.findViewById(R.id.iv_photo);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The phone is joined to a label, so a null phone shows as the label followed by "null".
        holder.tv_phone.setText("手机号："+mList.get(position).phone);
        holder.tv_proclaim.setText(mList.get(position).proclaim);
        holder.tv_realName.setText(mList.get(position).realName);
        holder.tv_company.setText(mList.get(position).company);
        holder.tv_branch.setText(mList.get(position).branch);
        // A fresh listener on each bind captures this position, so a recycled cell's buttons act
        // on the row it now shows, not on the row it showed before.
        holder.rPhone.setOnClickListener(new myOnclick(position));
        holder.rWechat.setOnClickListener(new myOnclick(position));
        // A null or empty photo shows the placeholder icon, so a recycled view never keeps the
        // previous row's picture.
        String rowPhoto = mList.get(position).photo;
        if (rowPhoto != null && !rowPhoto.isEmpty()) {
            bitmapUtils.display(holder.iv_photo, rowPhoto);
        } else {
            holder.iv_photo.setImageResource(R.drawable.icon_myclient);
        }
        return view;
    }

    private class ViewHolder {
        TextView tv_phone;
        TextView tv_proclaim;
        TextView tv_realName;
        TextView tv_company;
        TextView tv_branch;
        RelativeLayout rPhone;
        RelativeLayout rWechat;
        CircleImageView iv_photo;
    }
    /**
     * One listener type serves both buttons and picks the action from the clicked view's id; any
     * other id does nothing.
     */
    private class myOnclick implements View.OnClickListener {
        private int position;

        public myOnclick(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rPhone:// 拨打电话
                    AppUtils.dialPhone(context, mList.get(position).phone, mList.get(position).realName);
                    break;
                case R.id.rWechat:// 微聊
                    // Adding "" gives the row id as a string, so it can be compared with USERID
                    // and bound as an SQL argument.
                    customerUsersId=mList.get(position).id+"";
                    // An empty USERID means not logged in; sendHttp tests for that first.
                    salesUsersId=SharedPreferencesUtil.getString(context,"USERID");
                    name=mList.get(position).realName;
                    photo=mList.get(position).photo;
                    phoneNum=mList.get(position).phone;
                    branch=mList.get(position).branch;
                    company=mList.get(position).company;
                    sendHttp();
                    break;
            }
        }
    }
    /**
     * Reads the fields set by myOnclick. The ChatActivity.isOpen and not-open branches differ only
     * in the first check, which skips a contact that is already the open chat partner; the rest is
     * repeated step for step.
     */
    public void sendHttp(){

        if(SharedPreferencesUtil.getString(context,"USERID").equals("")){//未登录

            context.startActivity(new Intent(context, LoginActivity.class));

        }else {
            // Only when the chat screen is open is there a current partner, CUSTOMERUSERID, to
            // compare against.
            if (ChatActivity.isOpen){
                // Already chatting with this contact: no toast, no database work and no new
                // activity.
                if (customerUsersId.equals(ChatActivity.CUSTOMERUSERID)){
                    // 正在与该用户聊天，不做处理
                } else if (customerUsersId.equals(SharedPreferencesUtil.getString(context,"USERID"))){
                    Toast.makeText(context, "不能跟自己建立微聊", Toast.LENGTH_SHORT).show();
                }else if (customerUsersId.equals("")){
                    Toast.makeText(context, "该合记先生还未在线，暂时不能建立微聊", Toast.LENGTH_SHORT).show();
                }else {

                    // The database file name comes from a string resource; openOrCreateDatabase
                    // creates it if absent.
                    SQLiteDatabase database = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null); // 以读写方式打开数据库
                    String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                    // Computed before the query so that the dialog path and the update path both
                    // store and send the same value.
                    status = company+ branch;
                    // The contact key is the pair of contact id and own USERID, so the same
                    // contact saved under another login counts as absent.
                    Cursor cursor = database.rawQuery(sql, new String[]{customerUsersId, SharedPreferencesUtil.getString(context,"USERID")});
                    // No saved contact: the cursor and database are closed before the dialog
                    // opens, and the confirm button reopens its own connection.
                    if (cursor.getCount() == 0) {
                        //该联系人不存在chatperson表，需要建立
                        cursor.close();
                        database.close();
                        // The dialog is shown first and only then sized and given its custom
                        // content through its window.
                        final AlertDialog dlg = new AlertDialog.Builder(context).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        // 设置对话框大小
                        window.setLayout(DensityUtil.dip2px(context,270), DensityUtil.dip2px(context,130));
                        // 设置窗口的内容页面,dialog_truefalse.xml文件中定义view内容
                        View VV = View.inflate(context, R.layout.dialog_truefalse, null);
                        //提示语
                        TextView textview_msg = (TextView) VV.findViewById(R.id.textview_msg);
                        textview_msg.setText("添加合记先生建立微聊？");
                        window.setContentView(VV);
                        //确认
                        TextView textview_confirm = (TextView) window.findViewById(R.id.textview_confirm);
                        textview_confirm.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {


                                    //插入数据库
                                    SQLiteDatabase db2 = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null); // 以读写方式打开数据库
                                    String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                                    Cursor cursor = db2.rawQuery(sql, new String[]{customerUsersId, SharedPreferencesUtil.getString(context, "USERID")});
                                    if (cursor.getCount() == 0) {
                                        //没有数据，需要将发送的数据重新插入数据库
                                        String sqliSql = "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2)  Select ?,?,?,?,?,?,?,?,?,?,?,?,?";
                                        // _id comes from getDate("2") and modidate from
                                        // getDate("1"). wxno, uid and myuserid all get the own
                                        // USERID, and userid gets the contact id.
                                        Object[] sqlArgs = new Object[]{ChatActivity.getDate("2"), "1", String.valueOf(name), status, SharedPreferencesUtil.getString(context,"USERID"), SharedPreferencesUtil.getString(context,"USERID"), String.valueOf(photo), "建立微聊", ChatActivity.getDate("1"), customerUsersId, SharedPreferencesUtil.getString(context,"USERID"), String.valueOf(phoneNum), String.valueOf(housename)};
                                        db2.beginTransaction();  //手动设置开始事务
                                        try {
                                            db2.execSQL(sqliSql, sqlArgs);
                                            db2.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                                        } finally {
                                            db2.endTransaction();  //处理完成
                                        }
                                        //打开了微聊，需要发送广播，刷新微聊界面
                                        if (WeiChatFragment.isOpen) {
                                            Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                            intent.putExtra("APPTYPE", "");
                                            intent.putExtra("NAME", name);
                                            intent.putExtra("STATUS", status);
                                            intent.putExtra("MSGTYPE", "1");
                                            intent.putExtra("DETAIL","建立微聊");
                                            intent.putExtra("ICO", photo);
                                            intent.putExtra("COUNT", "-1");
                                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                                            intent.putExtra("WXNO", "");
                                            intent.putExtra("UID", customerUsersId);
                                            intent.putExtra("USERID", customerUsersId);
                                            intent.putExtra("USER_WEISTOREPPTID", name);
                                            context.sendBroadcast(intent);
                                            CUSTOMERUID = customerUsersId;
                                        }

                                    } else {
                                        //已经存在，需要修改数据
                                        cursor.moveToFirst();
                                        // This update leaves name and uid as stored and refreshes
                                        // only picture, role, phone and f2.
                                        String sqliSql = "update chatperson set picurl=?,role=?,f1=?,f2=? where userid=? and myuserid=?";
                                        Object[] sqlArgs = new Object[]{String.valueOf(photo), status, String.valueOf(phoneNum), String.valueOf(housename), customerUsersId, SharedPreferencesUtil.getString(context, "USERID")};
                                        db2.beginTransaction();  //手动设置开始事务
                                        try {
                                            db2.execSQL(sqliSql, sqlArgs);
                                            db2.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                                        } finally {
                                            db2.endTransaction();  //处理完成
                                        }

                                    }
                                    // The cursor and connection are closed only if nothing above
                                    // threw; an exception jumps to the catch and skips the chat
                                    // launch.
                                    cursor.close();
                                    db2.close();
                                    // ChatActivity receives the contact in a Bundle; UID and
                                    // USERID both hold the contact id, and WXNO and APPTYPE are
                                    // empty.
                                    Intent intent = new Intent();
                                    intent.setClass(context, ChatActivity.class); // 给intent设置Class
                                    Bundle en = new Bundle();
                                    en.putString("STATUS", status);
                                    en.putString("WXNO", "");
                                    en.putString("NAME", name);
                                    en.putString("ICO", photo);
                                    en.putString("UID", customerUsersId);
                                    en.putString("USERID", customerUsersId);
                                    en.putString("USER_WEISTOREPPTID", housename);
                                    en.putString("APPTYPE", "");
                                    intent.putExtras(en);// 将要显示的数据en传过去
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Runs after success or failure alike, so the dialog always goes
                                // away after confirm.
                                dlg.cancel();
                            }
                        });
                        //取消
                        TextView textview_cancel = (TextView) window.findViewById(R.id.textview_cancel);
                        // Cancel writes nothing and opens nothing.
                        textview_cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dlg.cancel();
                            }
                        });

                    } else {
                        //已经建立了微聊，需要修改
                        cursor.moveToFirst();
                        // A saved contact is updated without asking, and unlike the confirm path
                        // this update also sets uid to the contact id.
                        String sqliSql = " update chatperson set picurl=?,role=?,uid=?,f1=?,f2=?  where userid=? and myuserid=?";
                        Object[] sqlArgs = new Object[]{String.valueOf(photo), status, customerUsersId, String.valueOf(phoneNum), String.valueOf(housename), customerUsersId, SharedPreferencesUtil.getString(context, "USERID")};
                        // All three writes use the same transaction pattern: endTransaction
                        // commits only if setTransactionSuccessful ran, so an execSQL exception
                        // rolls back and then propagates.
                        database.beginTransaction();  //手动设置开始事务
                        try {
                            database.execSQL(sqliSql, sqlArgs);
                            database.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                        } finally {
                            database.endTransaction();  //处理完成
                        }
                        // Closed before the broadcast and launch, which need no database.
                        cursor.close();
                        database.close();
                        //打开了微聊，需要发送广播，刷新微聊界面
                        if (WeiChatFragment.isOpen) {
                            Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                            intent.putExtra("APPTYPE", "");
                            intent.putExtra("NAME", name);
                            intent.putExtra("STATUS", status);
                            intent.putExtra("MSGTYPE", "1");
                            intent.putExtra("DETAIL","建立微聊");
                            intent.putExtra("ICO", photo);
                            intent.putExtra("COUNT", "-1");
                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                            intent.putExtra("WXNO", "");
                            intent.putExtra("UID", customerUsersId);
                            intent.putExtra("USERID", customerUsersId);
                            intent.putExtra("USER_WEISTOREPPTID", housename);
                            context.sendBroadcast(intent);
                            CUSTOMERUID = customerUsersId;
                        }
                        // The chat opens whether or not the refresh broadcast was sent.
                        Intent intent = new Intent();
                        intent.setClass(context, ChatActivity.class); // 给intent设置Class
                        Bundle en = new Bundle();
                        en.putString("STATUS", status);
                        en.putString("WXNO", "");
                        en.putString("NAME", name);
                        en.putString("ICO", photo);
                        en.putString("UID", customerUsersId);
                        en.putString("USERID", customerUsersId);
                        en.putString("USER_WEISTOREPPTID", housename);
                        en.putString("APPTYPE", "");
                        intent.putExtras(en);// 将要显示的数据en传过去
                        context.startActivity(intent);
                    }
                }
            }else {
                // With ChatActivity closed there is no current partner, so checking starts with
                // the self-chat test; from here on the steps repeat the branch above.
                if (customerUsersId.equals(SharedPreferencesUtil.getString(context,"USERID"))){
                    Toast.makeText(context, "不能跟自己建立微聊", Toast.LENGTH_SHORT).show();
                }else if (customerUsersId.equals("")){
                    Toast.makeText(context, "该合记先生还未在线，暂时不能建立微聊", Toast.LENGTH_SHORT).show();
                }else {


                    // Same lookup by contact id and own USERID as in the open-chat branch.
                    SQLiteDatabase database = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null); // 以读写方式打开数据库
                    String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                    status = company+ branch;
                    Cursor cursor = database.rawQuery(sql, new String[]{customerUsersId, SharedPreferencesUtil.getString(context, "USERID")});
                    if (cursor.getCount() == 0) {
                        //该联系人不存在chatperson表，需要建立
                        cursor.close();
                        database.close();
                        final AlertDialog dlg = new AlertDialog.Builder(context).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        // 设置对话框大小
                        window.setLayout(DensityUtil.dip2px(context,270), DensityUtil.dip2px(context,130));
                        // 设置窗口的内容页面,dialog_truefalse.xml文件中定义view内容
                        View VV = View.inflate(context, R.layout.dialog_truefalse, null);
                        //提示语
                        TextView textview_msg = (TextView) VV.findViewById(R.id.textview_msg);
                        textview_msg.setText("添加合记先生建立微聊？");
                        window.setContentView(VV);
                        //确认
                        TextView textview_confirm = (TextView) window.findViewById(R.id.textview_confirm);
                        // Same confirm handler as above: a fresh query, then insert or update,
                        // then the chat launch.
                        textview_confirm.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {


                                    //插入数据库
                                    SQLiteDatabase db2 = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null); // 以读写方式打开数据库
                                    String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                                    Cursor cursor = db2.rawQuery(sql, new String[]{customerUsersId, SharedPreferencesUtil.getString(context, "USERID")});
                                    if (cursor.getCount() == 0) {
                                        //没有数据，需要将发送的数据重新插入数据库
                                        String sqliSql = "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2)  Select ?,?,?,?,?,?,?,?,?,?,?,?,?";
                                        // Same thirteen values in column order, with the own
                                        // USERID filling wxno, uid and myuserid.
                                        Object[] sqlArgs = new Object[]{ChatActivity.getDate("2"), "1", String.valueOf(name), status, SharedPreferencesUtil.getString(context,"USERID"), SharedPreferencesUtil.getString(context,"USERID"), String.valueOf(photo), "建立微聊", ChatActivity.getDate("1"), customerUsersId, SharedPreferencesUtil.getString(context,"USERID"), String.valueOf(phoneNum), String.valueOf(housename)};
                                        db2.beginTransaction();  //手动设置开始事务
                                        try {
                                            db2.execSQL(sqliSql, sqlArgs);
                                            db2.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                                        } finally {
                                            db2.endTransaction();  //处理完成
                                        }
                                        //打开了微聊，需要发送广播，刷新微聊界面
                                        if (WeiChatFragment.isOpen) {
                                            Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                            intent.putExtra("APPTYPE", "");
                                            intent.putExtra("NAME", name);
                                            intent.putExtra("STATUS", status);
                                            intent.putExtra("MSGTYPE", "1");
                                            intent.putExtra("DETAIL","建立微聊");
                                            intent.putExtra("ICO", photo);
                                            intent.putExtra("COUNT", "-1");
                                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                                            intent.putExtra("WXNO", "");
                                            intent.putExtra("UID", customerUsersId);
                                            intent.putExtra("USERID", customerUsersId);
                                            intent.putExtra("USER_WEISTOREPPTID", name);
                                            context.sendBroadcast(intent);
                                            CUSTOMERUID = customerUsersId;
                                        }

                                    } else {
                                        //已经存在，需要修改数据
                                        cursor.moveToFirst();
                                        // As in the branch above, only picture, role, phone and f2
                                        // change.
                                        String sqliSql = "update chatperson set picurl=?,role=?,f1=?,f2=? where userid=? and myuserid=?";
                                        Object[] sqlArgs = new Object[]{String.valueOf(photo), status, String.valueOf(phoneNum), String.valueOf(housename), customerUsersId, SharedPreferencesUtil.getString(context, "USERID")};
                                        db2.beginTransaction();  //手动设置开始事务
                                        try {
                                            db2.execSQL(sqliSql, sqlArgs);
                                            db2.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                                        } finally {
                                            db2.endTransaction();  //处理完成
                                        }

                                    }
                                    cursor.close();
                                    db2.close();
                                    Intent intent = new Intent();
                                    intent.setClass(context, ChatActivity.class); // 给intent设置Class
                                    Bundle en = new Bundle();
                                    en.putString("STATUS", status);
                                    en.putString("WXNO", "");
                                    en.putString("NAME", name);
                                    en.putString("ICO", photo);
                                    en.putString("UID", customerUsersId);
                                    en.putString("USERID",customerUsersId);
                                    en.putString("USER_WEISTOREPPTID", housename);
                                    en.putString("APPTYPE", "");
                                    intent.putExtras(en);// 将要显示的数据en传过去
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    // An exception leaves the cursor and db2 unclosed and opens no
                                    // chat; the dialog is cancelled anyway.
                                    e.printStackTrace();
                                }

                                dlg.cancel();
                            }
                        });
                        //取消
                        TextView textview_cancel = (TextView) window.findViewById(R.id.textview_cancel);
                        textview_cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dlg.cancel();
                            }
                        });

                    } else {
                        //已经建立了微聊，需要修改
                        cursor.moveToFirst();
                        // The direct update for a saved contact also resets uid to the contact id.
                        String sqliSql = " update chatperson set picurl=?,role=?,uid=?,f1=?,f2=?  where userid=? and myuserid=?";
                        Object[] sqlArgs = new Object[]{String.valueOf(photo), status, customerUsersId, String.valueOf(phoneNum), String.valueOf(housename), customerUsersId, SharedPreferencesUtil.getString(context, "USERID")};
                        database.beginTransaction();  //手动设置开始事务
                        try {
                            database.execSQL(sqliSql, sqlArgs);
                            database.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                        } finally {
                            database.endTransaction();  //处理完成
                        }
                        cursor.close();
                        database.close();
                        //打开了微聊，需要发送广播，刷新微聊界面
                        if (WeiChatFragment.isOpen) {
                            Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                            intent.putExtra("APPTYPE", "");
                            intent.putExtra("NAME", name);
                            intent.putExtra("STATUS", status);
                            intent.putExtra("MSGTYPE", "1");
                            intent.putExtra("DETAIL","建立微聊");
                            intent.putExtra("ICO", photo);
                            intent.putExtra("COUNT", "-1");
                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                            intent.putExtra("WXNO", "");
                            intent.putExtra("UID", customerUsersId);
                            intent.putExtra("USERID", customerUsersId);
                            intent.putExtra("USER_WEISTOREPPTID", housename);
                            context.sendBroadcast(intent);
                            // Records the contact whose refresh was just broadcast.
                            CUSTOMERUID = customerUsersId;
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, ChatActivity.class); // 给intent设置Class
                        Bundle en = new Bundle();
                        en.putString("STATUS", status);
                        en.putString("WXNO", "");
                        en.putString("NAME", name);
                        en.putString("ICO", photo);
                        en.putString("UID", customerUsersId);
                        en.putString("USERID", customerUsersId);
                        en.putString("USER_WEISTOREPPTID", housename);
                        en.putString("APPTYPE", "");
                        intent.putExtras(en);// 将要显示的数据en传过去
                        // Starts the chat for an already saved contact with no confirm step.
                        context.startActivity(intent);
                    }
                }
            }




        }
    }
}
