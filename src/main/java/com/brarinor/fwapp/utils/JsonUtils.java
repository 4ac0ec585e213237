/*
 * Turns raw server JSON into the app's bean objects and, for the account calls, keeps local login
 * state in step with the response. Every parser takes the body text, drops a leading byte-order
 * mark, and parses only when the key "result" appears after the first character; otherwise it
 * returns the object the caller passed in, unchanged. Some parsers first rewrite list fields sent
 * as an empty string into empty arrays. The login, web-login and kicked flows write one row to the
 * userinfo table, read it back into SharedPreferencesUtil, and then broadcast. The logout and
 * kicked flows clear that table and those keys. Codes 10020 and 10000 choose which path runs.
 */
package com.brarinor.fwapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.BindPhone;
import com.brarinor.fwapp.activity.ForgotPasswordActivity;
import com.brarinor.fwapp.bean.AllComment_Info;
import com.brarinor.fwapp.bean.BrandDetailsInfo;
import com.brarinor.fwapp.bean.ChatSearch_Info;
import com.brarinor.fwapp.bean.Division_Info;
import com.brarinor.fwapp.bean.GetChatMr;
import com.brarinor.fwapp.bean.Message_Info;
import com.brarinor.fwapp.bean.Message_Info_news;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.RestoriaLookBackInfo;
import com.brarinor.fwapp.bean.UserInfo;
import com.brarinor.fwapp.bean.WebInfo;

import java.util.List;

public class JsonUtils {
	/**
	 * The context argument is ignored, and every member is static, so an instance is never needed
	 * to call the parsers.
	 */
	public JsonUtils(Context context) {
	}

	/**
	 * Shared by all methods. Each method assigns a fresh Gson here before it parses, so no parse
	 * state carries from one call to the next.
	 */
	static com.google.gson.Gson gson;

	// 转义单引号，避免值中的引号打断拼接的SQL
	private static String sqlText(Object value) {
		// String.valueOf turns a null field into the text null; callers later blank that out.
		// Doubling quotes lets O'Neil be stored as the literal 'O''Neil'.
		return String.valueOf(value).replace("'", "''");
	}

	// 登录JSON解析
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static RestResult<UserInfo> getLoginJSON(Context context,
			RestResult result, String str, String where) {
		// Returns the parsed RestResult, or the passed-in result if the body has no "result" key.
		// On 10000 with data, it stores the user and navigates according to where. On 10020 it
		// calls AppUtils.Kicked and finishes the activity. Any other code shows msg in a toast.
		LogUtils.i("登录where:" + where);
		gson = new Gson();

		// Strips a leading U+FEFF so that Gson receives text that starts with the JSON itself.
		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		// The test is > 0, not >= 0, so the key must sit after the first character. In
		// {"result":10000} it is found at index 2, and the branch runs.
		if (str.indexOf("result") > 0) {
			result = gson.fromJson(str, RestResult.class);
			if (result.getResult() == 10000) {
				// Sends the message-received broadcast once before the overwrite, but only when a
				// non-empty userEncrype is already saved from an earlier login.
				if ((SharedPreferencesUtil.getString(context, "userEncrype") != null)
						&& (!SharedPreferencesUtil.getString(context,
								"userEncrype").equals(""))) {
					Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
					intent.putExtra("DETAIL", "*&127%834^$~56#@!90");
					context.sendBroadcast(intent);
				}
				if (result.getData() != null
						&& !result.getData().equals("")) {

					// RestResult was parsed through its raw class, so Gson left data as a generic
					// map. Re-serialising that map and parsing it as UserInfo gives typed getters.
					UserInfo info = gson.fromJson(
							gson.toJson(result.getData()), UserInfo.class);
					// Builds a SELECT of 19 quoted literals whose order must match the INSERT
					// column list below. For example, the date from AppUtils.getDate("2") fills
					// modidate and getLoginType fills f1. Adding or moving a field means changing
					// both lists together.
					String str1 = "select '" + sqlText(info.getId()) + "','"
							+ sqlText(info.getPushToken()) + "','"
							+ sqlText(info.getUserEncrypt()) + "','" + sqlText(info.getReview())
							+ "','" + sqlText(info.getPhoto()) + "','"
							+ sqlText(info.getLoginName()) + "','" + sqlText(info.getRealName())
							+ "','" + sqlText(info.getPhone()) + "','"
							+ sqlText(info.getSuperiority()) + "','"
							+ sqlText(info.getUsersType()) + "','" + sqlText(info.getSex())
							+ "','" + sqlText(info.getPosition()) + "','"
							+ sqlText(info.getCompany()) + "','" + sqlText(info.getBranch())
							+ "','" + sqlText(info.getProclaim()) + "','"
							+ sqlText(info.getCreateDate()) + "','" + AppUtils.getDate("2")+ "','"
							+ sqlText(info.getPassWord()) + "','"
							+ sqlText(info.getLoginType()) + "'";

					if (str1.length() > 0) {
						// Each absent field became 'null' through sqlText. This turns it into ''
						// so the column holds an empty string, not the word null.
						str1 = str1.replace("'" + "null" + "'", "''");
						SQLiteDatabase db = context
								.openOrCreateDatabase(
										context.getResources().getString(
												R.string.dbname),
										Context.MODE_PRIVATE, null);
						// The delete and insert share one transaction, so the table ends with
						// exactly one row. If the insert throws, endTransaction runs without
						// success and the delete is rolled back.
						db.beginTransaction();
						try {
							db.execSQL(" delete from userinfo");
							db.execSQL("INSERT INTO userinfo(_id,pushToken,userEncrype,review,photo,loginName,realName, phone,superiority, usersType,sex,position,company,branch,proclaim,createDate,modidate,passWord,f1)"
									+ str1);
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
						// The preferences are filled from the stored row, not from info, so they
						// hold exactly what the database kept, including the blanked fields.
						Cursor cursor = db
								.rawQuery(
										"SELECT  * FROM userinfo  order by modidate desc",
										null);
						// False only if the insert left no row. In that case no preferences,
						// broadcast or navigation happen, and the cursor and database are still
						// closed.
						if (cursor.moveToNext()) {
							SharedPreferencesUtil
									.saveString(
											context,
											"id",
											cursor.getString(cursor
													.getColumnIndex("_id")));
							SharedPreferencesUtil.saveString(context,
									"userEncrype", cursor
											.getString(cursor
													.getColumnIndex("userEncrype")));
							// The same _id is kept under three keys (id, USERID and UID), and
							// photo is kept under both photo and ICO. Readers may use any of these
							// keys, so all must be written.
							SharedPreferencesUtil.saveString(context, "USERID",
									cursor.getString(cursor
											.getColumnIndex("_id")));
							SharedPreferencesUtil.saveString(context, "UID",
									cursor.getString(cursor
											.getColumnIndex("_id")));
							SharedPreferencesUtil
									.saveString(
											context,
											"loginName",
											cursor.getString(cursor
													.getColumnIndex("loginName")));
							// 保存头像
							SharedPreferencesUtil
									.saveString(
											context,
											"photo",
											cursor.getString(cursor
													.getColumnIndex("photo")));
							SharedPreferencesUtil
									.saveString(
											context,
											"ICO",
											cursor.getString(cursor
													.getColumnIndex("photo")));

							SharedPreferencesUtil
									.saveString(
											context,
											"realName",
											cursor.getString(cursor
													.getColumnIndex("realName")));
							SharedPreferencesUtil
									.saveString(
											context,
											"phone",
											cursor.getString(cursor
													.getColumnIndex("phone")));
							SharedPreferencesUtil
									.saveString(
											context,
											"review",
											cursor.getString(cursor
													.getColumnIndex("review")));
							SharedPreferencesUtil
									.saveString(
											context,
											"usersType",
											cursor.getString(cursor
													.getColumnIndex("usersType")));
							SharedPreferencesUtil
									.saveString(
											context,
											"sex",
											cursor.getString(cursor
													.getColumnIndex("sex")));
							SharedPreferencesUtil
									.saveString(
											context,
											"position",
											cursor.getString(cursor
													.getColumnIndex("position")));
							SharedPreferencesUtil
									.saveString(
											context,
											"company",
											cursor.getString(cursor
													.getColumnIndex("company")));
							SharedPreferencesUtil
									.saveString(
											context,
											"branch",
											cursor.getString(cursor
													.getColumnIndex("branch")));
							SharedPreferencesUtil
									.saveString(
											context,
											"modidate",
											cursor.getString(cursor
													.getColumnIndex("modidate")));
							SharedPreferencesUtil
									.saveString(
											context,
											"superiority",
											cursor.getString(cursor
													.getColumnIndex("superiority")));
							SharedPreferencesUtil
									.saveString(
											context,
											"proclaim",
											cursor.getString(cursor
													.getColumnIndex("proclaim")));
							SharedPreferencesUtil
									.saveString(
											context,
											"createDate",
											cursor.getString(cursor
													.getColumnIndex("createDate")));
							SharedPreferencesUtil
									.saveString(
											context,
											"passWord",
											cursor.getString(cursor
													.getColumnIndex("passWord")));

							// notReadMessage and integral have no userinfo column, so they are
							// taken straight from the parsed info.
							SharedPreferencesUtil.saveInt(context,
									"notReadMessage",
									info.getNotReadMessage());
							// 保存登录来源
							SharedPreferencesUtil
									.saveString(
											context,
											"loginType",
											cursor.getString(cursor
													.getColumnIndex("f1")));

							SharedPreferencesUtil.saveInt(context, "integral",
									info.getIntegral());

							// This broadcast is sent after all keys are saved, so receivers that
							// read preferences see the new user.
							Intent intent = new Intent(
									"com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
							intent.putExtra("DETAIL", "*&127%834^$~56#@!90");
							context.sendBroadcast(intent);

							LogUtils.d("where:" + where);
							// where picks the follow-up. The SettingFragment branch and the
							// default branch cast context to Activity and finish it, so those
							// callers must pass an Activity.
							if (where.equals("SettingFragment")) {
								Intent intent1 = new Intent("com.brarinor.fwapp.Login");
								intent1.putExtra("action",
										"com.brarinor.fwapp.Login");
								context.sendBroadcast(intent1);

								Intent intent2 = new Intent(
										"Details_Comment_Action");
								intent2.putExtra("action", "login");
								context.sendBroadcast(intent2);

								((Activity) context).finish();
							} else if (where
									.equals("ForgotPasswordActivity")) {

								// Builds a ForgotPasswordActivity directly and calls its Dialog
								// method with the caller's activity.
								new ForgotPasswordActivity()
										.Dialog((Activity) context);

							} else if (where.equals("PersondataActivity")) {
								// 个人资料界面的修改重新登录
								Intent intent1 = new Intent("com.brarinor.fwapp.Login");
								intent1.putExtra("action",
										"com.brarinor.fwapp.Login");
								context.sendBroadcast(intent1);
							} else if (where.equals("WebViewActivity")) {
								// Web登录后的 界面uplogin

								Intent intent1 = new Intent("WebViewActivity");
								intent1.putExtra("action", "WebLogin");
								context.sendBroadcast(intent1);
							} else {

								((Activity) context).finish();
							}

						}
						cursor.close();
						db.close();
					}

					// 判断用户手机号是否为空
					if (info.getPhone() == null || info.getPhone().isEmpty()) {
						Intent intent = new Intent(context, BindPhone.class);
						intent.putExtra("where", "third_party_login");
						context.startActivity(intent);
					}

				}
			} else if (result.getResult() == 10020) {

				// Passes msg to AppUtils.Kicked, then finishes the calling activity, which must be
				// an Activity.
				AppUtils.Kicked((Activity) context, result.getMsg());
				((Activity) context).finish();

			} else {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
		// The returned result is the freshly parsed one if parsing happened; otherwise it is the
		// caller's own object.
		return result;
	}

	// Web登录结果保存
	public static void getWebLoginJSON(Context context, WebInfo info) {

		// Does the same userinfo write and preference mirroring as the login path, but takes the
		// user from info.content. It checks no result code, does no where navigation and no phone
		// check. A null info does nothing at all.
		gson = new Gson();

		if (info != null) {
			// content is round-tripped through JSON so Gson can bind whatever shape it has to
			// UserInfo.
			UserInfo info1 = gson.fromJson(gson.toJson(info.content),
					UserInfo.class);
			String str1 = "select '" + sqlText(info1.getId()) + "','"
					+ sqlText(info1.getPushToken()) + "','" + sqlText(info1.getUserEncrypt())
					+ "','" + sqlText(info1.getReview()) + "','" + sqlText(info1.getPhoto())
					+ "','" + sqlText(info1.getLoginName()) + "','"
					+ sqlText(info1.getRealName()) + "','" + sqlText(info1.getPhone()) + "','"
					+ sqlText(info1.getSuperiority()) + "','" + sqlText(info1.getUsersType())
					+ "','" + sqlText(info1.getSex()) + "','" + sqlText(info1.getPosition())
					+ "','" + sqlText(info1.getCompany()) + "','" + sqlText(info1.getBranch())
					+ "','" + sqlText(info1.getProclaim()) + "','"
					+ sqlText(info1.getCreateDate()) + "','" + AppUtils.getDate("2")+ "','"
					+ sqlText(info1.getPassWord()) + "','" + sqlText(info1.getLoginType()) + "'";

			if (str1.length() > 0) {
				// Absent fields stored as '' here as well, keeping web and app logins alike in the
				// table.
				str1 = str1.replace("'" + "null" + "'", "''");
				SQLiteDatabase db = context.openOrCreateDatabase(context
						.getResources().getString(R.string.dbname),
						Context.MODE_PRIVATE, null);
				// Delete and insert are atomic here too, so a failed insert keeps the previous
				// user row.
				db.beginTransaction();
				try {
					db.execSQL(" delete from userinfo");
					db.execSQL("INSERT INTO userinfo(_id,pushToken,userEncrype,review,photo,loginName,realName, phone,superiority, usersType,sex,position,company,branch,proclaim,createDate,modidate,passWord,f1)"
							+ str1);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				Cursor cursor = db
						.rawQuery(
								"SELECT  * FROM userinfo  order by modidate desc",
								null);
				if (cursor.moveToNext()) {
					SharedPreferencesUtil
							.saveString(context, "id", cursor.getString(cursor
									.getColumnIndex("_id")));
					SharedPreferencesUtil.saveString(context, "userEncrype",
							cursor.getString(cursor
									.getColumnIndex("userEncrype")));
					SharedPreferencesUtil.saveString(context, "USERID",
							cursor.getString(cursor.getColumnIndex("_id")));
					SharedPreferencesUtil.saveString(context, "UID",
							cursor.getString(cursor.getColumnIndex("_id")));
					SharedPreferencesUtil
							.saveString(
									context,
									"loginName",
									cursor.getString(cursor
											.getColumnIndex("loginName")));
					// 保存头像
					SharedPreferencesUtil.saveString(context, "photo",
							cursor.getString(cursor.getColumnIndex("photo")));
					SharedPreferencesUtil.saveString(context, "ICO",
							cursor.getString(cursor.getColumnIndex("photo")));

					SharedPreferencesUtil
							.saveString(context, "realName",
									cursor.getString(cursor
											.getColumnIndex("realName")));
					SharedPreferencesUtil
							.saveString(context, "phone",
									cursor.getString(cursor
											.getColumnIndex("phone")));
					SharedPreferencesUtil.saveString(context, "review",
							cursor.getString(cursor.getColumnIndex("review")));
					SharedPreferencesUtil
							.saveString(context, "usersType",
									cursor.getString(cursor
											.getColumnIndex("usersType")));
					SharedPreferencesUtil.saveString(context, "sex",
							cursor.getString(cursor.getColumnIndex("sex")));
					SharedPreferencesUtil
							.saveString(context, "position",
									cursor.getString(cursor
											.getColumnIndex("position")));
					SharedPreferencesUtil
							.saveString(context, "company",
									cursor.getString(cursor
											.getColumnIndex("company")));
					SharedPreferencesUtil
							.saveString(context, "branch",
									cursor.getString(cursor
											.getColumnIndex("branch")));
					SharedPreferencesUtil
							.saveString(context, "modidate",
									cursor.getString(cursor
											.getColumnIndex("modidate")));
					SharedPreferencesUtil
							.saveString(context, "superiority",
									cursor.getString(cursor
											.getColumnIndex("superiority")));
					SharedPreferencesUtil
							.saveString(context, "proclaim",
									cursor.getString(cursor
											.getColumnIndex("proclaim")));
					SharedPreferencesUtil.saveString(
							context,
							"createDate",
							cursor.getString(cursor
									.getColumnIndex("createDate")));
					SharedPreferencesUtil.saveString(context, "passWord",
							cursor.getString(cursor.getColumnIndex("passWord")));

					// As in the login path, these two counters come from the parsed object because
					// the table does not store them.
					SharedPreferencesUtil.saveInt(context, "notReadMessage",
							info1.getNotReadMessage());
					// 保存登录来源
					SharedPreferencesUtil.saveString(
							context,
							"loginType",
							cursor.getString(cursor
									.getColumnIndex("f1")));

					SharedPreferencesUtil.saveInt(context, "integral",
							info1.getIntegral());

					// Sent only after a row was read back. A database that yields no row produces
					// no broadcast.
					Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
					intent.putExtra("DETAIL", "*&127%834^$~56#@!90");
					context.sendBroadcast(intent);

				}
				cursor.close();
				db.close();
			}

		}
	}

	// 发送短信和获取验证码
	public static RestResult getMsgJSON(Context context, RestResult result,
			String str) {

		// Only parses. No code is acted on and no toast is shown, so the caller must inspect
		// result itself.
		gson = new Gson();
		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("result") > 0) {
			result = gson.fromJson(str, RestResult.class);
		}
		return result;
	}

	// 注册
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static RestResult<UserInfo> getRegJSON(Context context,
			RestResult result, String str) {
		// Parses, and on 10020 passes msg to AppUtils.Kicked without finishing the activity. All
		// other codes are left to the caller.
		gson = new Gson();
		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("result") > 0) {
			result = gson.fromJson(str, RestResult.class);
			if (result.getResult() == 10020) {

				AppUtils.Kicked((Activity) context, result.getMsg());

			}
		}
		return result;
	}

	// 注销
	@SuppressWarnings("rawtypes")
	public static RestResult getLogoutJSON(Context context, RestResult result,
			String str, String where) {
		// Once a body with "result" parses, local sign-out happens whatever the code is. The
		// userinfo table and every login key are cleared.
		gson = new Gson();
		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("result") > 0) {

			result = gson.fromJson(str, RestResult.class);
			SQLiteDatabase db = context.openOrCreateDatabase(
					context.getResources().getString(R.string.dbname),
					Context.MODE_PRIVATE, null);
			db.beginTransaction();
			try {
				// The table is emptied inside a transaction, and the database is closed before the
				// preferences are touched.
				db.execSQL(" delete from userinfo");
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
			// Clears every key the login flow writes, plus verifiedStatus, which the login flow
			// never sets. Text keys are blanked to "", and the int keys are reset to 0.
			SharedPreferencesUtil.saveString(context, "id", "");
			SharedPreferencesUtil.saveString(context, "userEncrype", "");
			SharedPreferencesUtil.saveString(context, "USERID", "");
			SharedPreferencesUtil.saveString(context, "UID", "");
			SharedPreferencesUtil.saveString(context, "loginName", "");
			// 清除头像
			SharedPreferencesUtil.saveString(context, "photo", "");
			SharedPreferencesUtil.saveString(context, "ICO", "");
			SharedPreferencesUtil.saveString(context, "realName", "");
			SharedPreferencesUtil.saveString(context, "phone", "");
			SharedPreferencesUtil.saveString(context, "review", "");
			SharedPreferencesUtil.saveString(context, "usersType", "");
			SharedPreferencesUtil.saveString(context, "sex", "");
			SharedPreferencesUtil.saveString(context, "position", "");
			SharedPreferencesUtil.saveString(context, "company", "");
			SharedPreferencesUtil.saveString(context, "branch", "");
			SharedPreferencesUtil.saveString(context, "modidate", "");
			SharedPreferencesUtil.saveString(context, "verifiedStatus", "");
			SharedPreferencesUtil.saveString(context, "superiority", "");
			SharedPreferencesUtil.saveString(context, "proclaim", "");
			SharedPreferencesUtil.saveString(context, "createDate", "");
			SharedPreferencesUtil.saveString(context, "passWord", "");
			SharedPreferencesUtil.saveInt(context, "notReadMessage", 0);
			// 清除登录来源
			SharedPreferencesUtil.saveString(context, "loginType", "");

			SharedPreferencesUtil.saveInt(context, "integral", 0);

			// Sent after clearing, so receivers that read preferences see no user.
			Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
			intent.putExtra("DETAIL", "*&127%834^$~56#@!90");
			context.sendBroadcast(intent);

			Intent intent1 = new Intent("com.brarinor.fwapp.Login");
			// Only the action extra varies. A SettingFragment caller gets
			// android.intent.action.hasMessage, and any other caller gets the Login action.
			if (!where.equals("SettingFragment")) {
				intent1.putExtra("action", "com.brarinor.fwapp.Login");
			} else {
				intent1.putExtra("action", "android.intent.action.hasMessage");
			}
			context.sendBroadcast(intent1);
		}
		return result;
	}

	// 消息中心JSON解析
	public static Message_Info getMessageCenterJSON(Context context,
			Message_Info info, List<Message_Info.Message_Infos> list,
			String str) {

		// Fills the caller's list as a side effect and also returns the parsed object. Items are
		// appended, not replaced, so the list grows across calls; the caller clears it when
		// needed.
		gson = new Gson();

		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		// A server that sends "data":"" would make Gson fail to bind a list, so every such
		// occurrence is rewritten to "data":[] before parsing.
		if (str.indexOf("\"data\":\"\"") > 0) {
			str = str.replace("\"data\":\"\"", "\"data\":[]");
		}

		if (str.indexOf("result") > 0) {
			info = gson.fromJson(str, Message_Info.class);

			// Copies in response order. An empty array adds nothing.
			for (int i = 0; i < info.data.size(); i++) {
				list.add(info.data.get(i));

			}
			// The kick check runs after the items are copied, so the list is filled even on 10020.
			if (info.result == 10020) {
				AppUtils.Kicked((Activity) context, info.msg);
			}
		}
		return info;
	}

	// 消息中心JSON解析
	public static Message_Info_news getNewMessageCenterJSON(Context context,
			Message_Info_news info, List<Message_Info_news.Message_Infos_new> list,
												String str) {

		// Works like getMessageCenterJSON for the newer message bean, also appending to the
		// caller's list.
		gson = new Gson();

		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("\"data\":\"\"") > 0) {
			str = str.replace("\"data\":\"\"", "\"data\":[]");
		}


		if (str.indexOf("result") > 0) {
			info = gson.fromJson(str, Message_Info_news.class);
			// Unlike the older parser, Kicked is called before the copy. The items are still
			// appended afterwards either way.
			if (info.result == 10020) {
				AppUtils.Kicked((Activity) context, info.msg);
			}

			for (int i = 0; i < info.data.size(); i++) {
				list.add(info.data.get(i));

			}
		}
		return info;
	}


	// 删除某一条消息
	public static RestResult getDelMessage(Context context,
			RestResult result, String str) {

		// Parses, and on 10020 calls AppUtils.Kicked. The result for every other code is left for
		// the caller.
		gson = new Gson();
		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("result") > 0) {
			result = gson.fromJson(str, RestResult.class);
			if (result.getResult() == 10020) {

				AppUtils.Kicked((Activity) context, result.getMsg());

			}
		}
		return result;
	}

	// 被踢下线
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static RestResult<UserInfo> getKickedJSON(Context context,
			RestResult result, String str, String where) {
		// On 10000 with data it refreshes the stored user like the login path, but instead of
		// navigating it broadcasts messageCenter with the unread count. On 10020, a
		// SettingFragment caller only gets AppUtils.Kicked, and any other caller is signed out
		// locally. Any other code shows msg in a toast.
		gson = new Gson();

		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("result") > 0) {
			result = gson.fromJson(str, RestResult.class);
			if (result.getResult() == 10000) {

				if (result.getData() != null
						&& !result.getData().equals("")) {

					// Re-serialises data to bind it as UserInfo, as in the login path.
					UserInfo info = gson.fromJson(
							gson.toJson(result.getData()), UserInfo.class);
					String str1 = "select '" + sqlText(info.getId()) + "','"
							+ sqlText(info.getPushToken()) + "','"
							+ sqlText(info.getUserEncrypt()) + "','" + sqlText(info.getReview())
							+ "','" + sqlText(info.getPhoto()) + "','"
							+ sqlText(info.getLoginName()) + "','" + sqlText(info.getRealName())
							+ "','" + sqlText(info.getPhone()) + "','"
							+ sqlText(info.getSuperiority()) + "','"
							+ sqlText(info.getUsersType()) + "','" + sqlText(info.getSex())
							+ "','" + sqlText(info.getPosition()) + "','"
							+ sqlText(info.getCompany()) + "','" + sqlText(info.getBranch())
							+ "','" + sqlText(info.getProclaim()) + "','"
							+ sqlText(info.getCreateDate()) + "','" + AppUtils.getDate("2") + "','"
							+ sqlText(info.getPassWord()) + "','"
							+ sqlText(info.getLoginType()) + "'";

					if (str1.length() > 0) {
						// Absent fields are blanked, and then the row is replaced atomically, as
						// in the login path.
						str1 = str1.replace("'" + "null" + "'", "''");
						SQLiteDatabase db = context
								.openOrCreateDatabase(
										context.getResources().getString(
												R.string.dbname),
										Context.MODE_PRIVATE, null);
						db.beginTransaction();
						try {
							db.execSQL(" delete from userinfo");
							db.execSQL("INSERT INTO userinfo(_id,pushToken,userEncrype,review,photo,loginName,realName, phone,superiority, usersType,sex,position,company,branch,proclaim,createDate,modidate,passWord,f1)"
									+ str1);
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
						Cursor cursor = db
								.rawQuery(
										"SELECT  * FROM userinfo  order by modidate desc",
										null);
						// Preferences are refreshed only when the row reads back. Without it, no
						// broadcast is sent.
						if (cursor.moveToNext()) {
							SharedPreferencesUtil
									.saveString(
											context,
											"id",
											cursor.getString(cursor
													.getColumnIndex("_id")));
							SharedPreferencesUtil.saveString(context,
									"userEncrype", cursor
											.getString(cursor
													.getColumnIndex("userEncrype")));
							SharedPreferencesUtil.saveString(context, "USERID",
									cursor.getString(cursor
											.getColumnIndex("_id")));
							SharedPreferencesUtil.saveString(context, "UID",
									cursor.getString(cursor
											.getColumnIndex("_id")));
							SharedPreferencesUtil
									.saveString(
											context,
											"loginName",
											cursor.getString(cursor
													.getColumnIndex("loginName")));
							// 保存头像
							SharedPreferencesUtil
									.saveString(
											context,
											"photo",
											cursor.getString(cursor
													.getColumnIndex("photo")));
							SharedPreferencesUtil
									.saveString(
											context,
											"ICO",
											cursor.getString(cursor
													.getColumnIndex("photo")));

							SharedPreferencesUtil
									.saveString(
											context,
											"realName",
											cursor.getString(cursor
													.getColumnIndex("realName")));
							SharedPreferencesUtil
									.saveString(
											context,
											"phone",
											cursor.getString(cursor
													.getColumnIndex("phone")));
							SharedPreferencesUtil
									.saveString(
											context,
											"review",
											cursor.getString(cursor
													.getColumnIndex("review")));
							SharedPreferencesUtil
									.saveString(
											context,
											"usersType",
											cursor.getString(cursor
													.getColumnIndex("usersType")));
							SharedPreferencesUtil
									.saveString(
											context,
											"sex",
											cursor.getString(cursor
													.getColumnIndex("sex")));
							SharedPreferencesUtil
									.saveString(
											context,
											"position",
											cursor.getString(cursor
													.getColumnIndex("position")));
							SharedPreferencesUtil
									.saveString(
											context,
											"company",
											cursor.getString(cursor
													.getColumnIndex("company")));
							SharedPreferencesUtil
									.saveString(
											context,
											"branch",
											cursor.getString(cursor
													.getColumnIndex("branch")));
							SharedPreferencesUtil
									.saveString(
											context,
											"modidate",
											cursor.getString(cursor
													.getColumnIndex("modidate")));
							SharedPreferencesUtil
									.saveString(
											context,
											"superiority",
											cursor.getString(cursor
													.getColumnIndex("superiority")));
							SharedPreferencesUtil
									.saveString(
											context,
											"proclaim",
											cursor.getString(cursor
													.getColumnIndex("proclaim")));
							SharedPreferencesUtil
									.saveString(
											context,
											"createDate",
											cursor.getString(cursor
													.getColumnIndex("createDate")));
							SharedPreferencesUtil
									.saveString(
											context,
											"passWord",
											cursor.getString(cursor
													.getColumnIndex("passWord")));

							SharedPreferencesUtil.saveInt(context,
									"notReadMessage",
									info.getNotReadMessage());
							// 保存登录来源
							SharedPreferencesUtil
									.saveString(
											context,
											"loginType",
											cursor.getString(cursor
													.getColumnIndex("f1")));

							SharedPreferencesUtil.saveInt(context, "integral",
									info.getIntegral());

							// msgnum carries info's unread count, so receivers can update a badge
							// without reading preferences.
							Intent intent = new Intent("com.brarinor.fwapp.Login");
							intent.putExtra("action", "messageCenter");
							intent.putExtra("msgnum",
									info.getNotReadMessage());

							context.sendBroadcast(intent);

						}
						cursor.close();
						db.close();

					}

				}
			} else if (result.getResult() == 10020) {

				// Only SettingFragment callers are handed to AppUtils.Kicked. Every other caller
				// gets the silent local sign-out below.
				if (where.equals("SettingFragment")) {
					AppUtils.Kicked((Activity) context, result.getMsg());
				} else {
					// Same atomic clear of userinfo as logout, done before the keys are reset.
					SQLiteDatabase db = context.openOrCreateDatabase(
							context.getResources().getString(R.string.dbname),
							Context.MODE_PRIVATE, null);
					db.beginTransaction();
					try {
						db.execSQL(" delete from userinfo");
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
					db.close();

					// Resets the same key set as getLogoutJSON, including verifiedStatus and both
					// counters.
					SharedPreferencesUtil.saveString(context, "id", "");
					SharedPreferencesUtil.saveString(context, "userEncrype", "");
					SharedPreferencesUtil.saveString(context, "USERID", "");
					SharedPreferencesUtil.saveString(context, "UID", "");
					SharedPreferencesUtil.saveString(context, "loginName", "");
					// 清除头像
					SharedPreferencesUtil.saveString(context, "photo", "");
					SharedPreferencesUtil.saveString(context, "ICO", "");
					SharedPreferencesUtil.saveString(context, "realName", "");
					SharedPreferencesUtil.saveString(context, "phone", "");
					SharedPreferencesUtil.saveString(context, "review", "");
					SharedPreferencesUtil.saveString(context, "usersType", "");
					SharedPreferencesUtil.saveString(context, "sex", "");
					SharedPreferencesUtil.saveString(context, "position", "");
					SharedPreferencesUtil.saveString(context, "company", "");
					SharedPreferencesUtil.saveString(context, "branch", "");
					SharedPreferencesUtil.saveString(context, "modidate", "");
					SharedPreferencesUtil.saveString(context,
							"verifiedStatus", "");
					SharedPreferencesUtil
							.saveString(context, "superiority", "");
					SharedPreferencesUtil.saveString(context, "proclaim", "");
					SharedPreferencesUtil.saveString(context, "createDate", "");
					SharedPreferencesUtil.saveString(context, "passWord", "");
					SharedPreferencesUtil.saveInt(context, "notReadMessage", 0);
					// 清除登录来源
					SharedPreferencesUtil.saveString(context, "loginType", "");
					SharedPreferencesUtil.saveInt(context, "integral", 0);

					// Tells receivers that the unread count is 0 and that the type is loginOut,
					// then sends the message-received broadcast.
					Intent intent = new Intent("com.brarinor.fwapp.Login");
					intent.putExtra("action", "messageCenter");
					intent.putExtra("msgnum", 0);
					intent.putExtra("type", "loginOut");

					context.sendBroadcast(intent);

					Intent intent1 = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
					intent1.putExtra("DETAIL", "*&127%834^$~56#@!90");
					context.sendBroadcast(intent1);

				}

			} else {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
		return result;
	}

	// 搜索会话
	public static ChatSearch_Info getChatSearchJSON(Context context,
			ChatSearch_Info info, String str) {
		// Rewrites an empty-string data to an array, parses, and on 10020 calls AppUtils.Kicked.
		// Every other code returns the parsed object for the caller to read.
		gson = new Gson();
		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("\"data\":\"\"") > 0) {
			str = str.replace("\"data\":\"\"", "\"data\":[]");
		}

		if (str.indexOf("result") > 0) {
			info = gson.fromJson(str, ChatSearch_Info.class);
			if (info.result == 10020) {
				AppUtils.Kicked((Activity) context, info.msg);
			} else if (info.result == 10000) {

			}
		}
		return info;
	}

	public static GetChatMr getChatMrJSON(Context context, GetChatMr info,
			String str) {
		// Parses the body. On 10020 it passes msg to AppUtils.Kicked; otherwise it only returns
		// the parsed object.
		gson = new Gson();
		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("result") > 0) {
			info = gson.fromJson(str, GetChatMr.class);
			if (info.result == 10020) {
				AppUtils.Kicked((Activity) context, info.msg);
			}
		}
		return info;
	}

	// 建立关系链
	@SuppressWarnings("rawtypes")
	public static RestResult getChatrelationJSON(Context context,
			RestResult result, String str) {

		// On 10020 it calls Kicked. On 10000 nothing happens here. Any other code shows the
		// server's msg in a short toast.
		gson = new Gson();

		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("result") > 0) {
			result = gson.fromJson(str, RestResult.class);
			if (result.getResult() == 10020) {
				AppUtils.Kicked((Activity) context, result.getMsg());
			} else if (result.getResult() == 10000) {

			} else {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
		return result;
	}

	// 提交意见反馈
	@SuppressWarnings("rawtypes")
	public static RestResult getFeedBackJSON(Context context,
			RestResult result, String str) {

		// On 10000 it shows a fixed thank-you toast and finishes the calling activity, so context
		// must be an Activity. On 10020 it calls Kicked, and any other code toasts msg.
		gson = new Gson();

		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		if (str.indexOf("result") > 0) {
			result = gson.fromJson(str, RestResult.class);
			if (result.getResult() == 10020) {

				AppUtils.Kicked((Activity) context, result.getMsg());

			} else if (result.getResult() == 10000) {

				Toast.makeText(context, "提交成功，感谢您的建议！", Toast.LENGTH_SHORT)
						.show();
				((Activity) context).finish();

			} else {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}

		}
		return result;
	}

	// 获取分公司分类
	public static Division_Info getDivisionJSON(Context context,
			Division_Info info, String str) {

		// Parses only. It has no code handling and no empty-list rewrite, so list fields must
		// already arrive as arrays.
		gson = new Gson();

		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}

		if (str.indexOf("result") > 0) {

			info = gson.fromJson(str, Division_Info.class);

		}
		return info;
	}

	// 获取全部评论JSON解析
	public static AllComment_Info getAllCommentJSON(Context context,
			AllComment_Info info, String str) {

		// Both rows and appDiscussVos may come as "", and each is rewritten to [] before parsing.
		// String.replace changes every occurrence, including those nested in deeper objects.
		gson = new Gson();

		if (str != null && str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}

		if (str.indexOf("\"rows\":\"\"") > 0) {
			str = str.replace("\"rows\":\"\"", "\"rows\":[]");
		}

		if (str.indexOf("\"appDiscussVos\":\"\"") > 0) {
			str = str.replace("\"appDiscussVos\":\"\"",
					"\"appDiscussVos\":[]");
		}

		if (str.indexOf("result") > 0) {

			info = gson.fromJson(str, AllComment_Info.class);

		}
		return info;
	}

	// 品牌详情
	public static BrandDetailsInfo getBrandDetails(Context context,
			BrandDetailsInfo brandDetailsInfo, String json) {

		// Rewrites empty-string brandProject and appDiscussVos fields to arrays, then parses. No
		// result code is checked.
		gson = new Gson();
		if (json != null && json.startsWith("\uFEFF")) {

			json = json.substring(1);
		}

		if (json.indexOf("\"brandProject\":\"\"") > 0) {
			json = json.replace("\"brandProject\":\"\"",
					"\"brandProject\":[]");
		}
		if (json.indexOf("\"appDiscussVos\":\"\"") > 0) {
			json = json.replace("\"appDiscussVos\":\"\"",
					"\"appDiscussVos\":[]");
		}
		if (json.indexOf("result") > 0) {

			brandDetailsInfo = gson.fromJson(json, BrandDetailsInfo.class);

		}

		return brandDetailsInfo;
	}

	// 获取主星回顾
	public static RestoriaLookBackInfo getRestoriLookBack(Context context,
			RestoriaLookBackInfo restoriaLookBackInfo, String json) {

		// Rewrites an empty-string mainStarList to [] before parsing, so the list field binds as
		// empty, not as an error.
		gson = new Gson();
		if (json != null && json.startsWith("\uFEFF")) {

			json = json.substring(1);
		}
		if (json.indexOf("\"mainStarList\":\"\"") > 0) {
			json = json.replace("\"mainStarList\":\"\"", "\"mainStarList\":[]");
		}
		if (json.indexOf("result") > 0) {
			restoriaLookBackInfo = gson.fromJson(json,
					RestoriaLookBackInfo.class);

		}
		return restoriaLookBackInfo;
	}

}
