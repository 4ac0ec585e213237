/*
 * Shows a user's paged bill history, either all records with an income/expense filter or the
 * cumulative-rewards list, above a wallet summary and a withdraw button. Every list load first
 * fetches a server time in getTime, whose handler message carries an option number that picks the
 * billing type and page before LoadData requests the page. LoadData posts the raw JSON back to the
 * handler, and ProgressData appends the rows to the per-type accumulator and refills the single
 * list the adapter shows. The title bar text doubles as the current filter state: scroll, pull and
 * popup handlers read it to decide which type and counters apply. RefreshAward separately reloads
 * wallet figures into fields and preferences, and the handler then redraws the amounts.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.BillRecordListAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.BillRecord;
import com.brarinor.fwapp.bean.ListBillRecords;
import com.brarinor.fwapp.bean.MyWalletBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyDialog3;
import com.brarinor.fwapp.view.PopupWindow.BillRecordPopupWindow;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.handmark.pulltorefresh.library.ILoadingLayout;
import com.brarinor.fwapp.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brarinor.fwapp.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 账单记录
 */
public class BillingRecordActivity extends BaseActivity1 {

	/**
	 * Alias of this activity so anonymous listeners and callbacks can pass it as a Context.
	 */
	private BillingRecordActivity me = this;
	@ViewInject(R.id.lv_billrecord)
	private PullToRefreshListView lv_billrecord;

	/**
	 * Shared client for list and wallet requests; getTime builds its own client with a shorter
	 * timeout.
	 */
	private HttpUtils httpUtils;
	private InternetUtils internetUtils;
	/**
	 * Rows of the most recent page only; replaced by each nonempty response.
	 */
	private List<BillRecord> listbillRecords = new ArrayList<BillRecord>();
	/**
	 * The list the adapter renders; cleared and refilled from one of the three accumulators below
	 * after every nonempty page.
	 */
	private List<BillRecord> listbillRecords_adapte = new ArrayList<BillRecord>();
	private BillRecordPopupWindow pw;

	/**
	 * Accumulators per billing type; each is cleared when page 1 of its type arrives and grows
	 * with each later page, so switching types never mixes rows.
	 */
	private List<BillRecord> listbillRecords_all = new ArrayList<BillRecord>();
	private List<BillRecord> listbillRecords_income = new ArrayList<BillRecord>();
	private List<BillRecord> listbillRecords_expend = new ArrayList<BillRecord>();

	/**
	 * Last parsed response, holding the server total and the page rows.
	 */
	private ListBillRecords listBillRecordsData;

	/**
	 * Intent extra choosing the page mode: "BillingRecord" or "CumulateRewards"; anything else
	 * leads to the empty state.
	 */
	private String activityType = "";

	@ViewInject(R.id.rl_titlebar_container)
	private RelativeLayout RelativeLayout1;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;

	@ViewInject(R.id.rly_result)
	private RelativeLayout rly_result;
	@ViewInject(R.id.rly_total_money)
	private RelativeLayout rly_total_money;
	@ViewInject(R.id.tv_account_balance)// 可用余额
	private TextView tv_account_balance;
	@ViewInject(R.id.tv_withdraw_number)// 总资产
	private TextView tv_totalAssets;
	@ViewInject(R.id.tv_income_amount)// 累计收益
	private TextView tv_income_amount;
	@ViewInject(R.id.btn_withdraw)
	private Button btn_withdraw;
	@ViewInject(R.id.layout_null)
	private LinearLayout layout_null;
	@ViewInject(R.id.layout_error)
	private RelativeLayout layout_error;
	@ViewInject(R.id.tv_NoMoreData)
	private TextView tv_NoMoreData;
	@ViewInject(R.id.tv_title1)
	private TextView tv_title1;
	@ViewInject(R.id.lly_money)
	private LinearLayout lly_money;

	private View view;
	/**
	 * Handler message codes; codes 0 to 3 and 10 are used as plain literals elsewhere, so new
	 * codes must avoid those values.
	 */
	private static final int LoadData_Sucess = 4;
	private static final int LoadData_Failure = 5;
	private static final int LoadData_Error = 6;
	private static final int GetTime_Sucess = 7;
	private static final int GetTime_Failure = 8;
	private static final int REFRESH_AWARD = 9;
	/**
	 * 1-based page number sent with the next request; reset to 1 by pull-down and filter
	 * selection, incremented by pull-up.
	 */
	private int page = 1;
	/**
	 * Rows requested per page; a page returning fewer rows is taken as the last one.
	 */
	private int pagesize = 15;
	/**
	 * "" for all records, "INCOME" or "EXPENDITURE"; also the key ProgressData uses to choose the
	 * accumulator.
	 */
	private String billingType;// 账单类型
	/**
	 * Total count reported by the server; onScroll compares the last visible position against it
	 * minus one.
	 */
	private int pagetotal;
	/**
	 * Row counts of the last page loaded for each type, compared with pagesize to decide whether
	 * pull-up may load more.
	 */
	private int pagetotal_all;
	private int pagetotal_income;
	private int pagetotal_expend;
	private int activityflag;// 0出错1全部账单2累计收益
	/**
	 * True when the network was up at creation; only then does the title get its filter popup.
	 */
	private boolean titleflag;
	private MyWalletBean bean;
	private Gson gson;

	/**
	 * When true, LoadData and getTime show the loading dialog; pull gestures set it false because
	 * the pull header already shows progress.
	 */
	private Boolean Dialogflag = true;
	private Dialog loadingDialog;
	private String userEncrypt = "";
	private String pushToken = "";
	private String userPushToken = "";
	/**
	 * Server time appended to list requests; set by getTime, or to local milliseconds when that
	 * fails.
	 */
	private String time = "";
	/**
	 * Checked only when a response has no rows; when true, the null state is shown once and the
	 * flag is cleared.
	 */
	private Boolean layout_null_flag = false;
	private String phone = "";
	private String alipayAccount = "";
	private String alipayPwd = "";
	private String alipayUserName = "";
	private double awardMoney = 0;
	private double balance = 0;
	private double totalAssets = 0;
	private String minWithdrawals = "";
	private String maxWithdrawals = "";
	private String dayWithdrawals = "";

	/**
	 * Reads the mode and cached account values, then posts the success or error state depending on
	 * the network. The fields are filled before super.onCreate, so any override the base class
	 * calls from there already sees titleflag and the stored account values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// May be null when the extra is absent; SetTitleBar checks for that.
		activityType = getIntent().getStringExtra("activityType");
		internetUtils = new InternetUtils(me);
		httpUtils = new HttpUtils();
		gson = new Gson();

		if (internetUtils.getNetConnect()) {
			titleflag = true;
			userEncrypt = SharedPreferencesUtil.getString(this, "userEncrype");
			userPushToken = SharedPreferencesUtil.getString(this, "pushToken");
			phone = SharedPreferencesUtil.getString(me, "phone");
			alipayAccount = SharedPreferencesUtil.getString(me, "alipayAccount");
			alipayPwd = SharedPreferencesUtil.getString(me, "alipayPwd");
			// Parsed only when stored, because parseDouble throws on an empty string.
			if (!SharedPreferencesUtil.getString(me, "awardMoney").isEmpty()) {
				awardMoney = Double.parseDouble(SharedPreferencesUtil.getString(me, "awardMoney"));
			}
			// Message 0 maps to show("sucess") and message 2 to show("error"); both are queued on
			// the main looper and handled after onCreate returns.
			handler.sendEmptyMessage(0);
		} else {
			titleflag = false;
			handler.sendEmptyMessage(2);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the title bar and sets activityflag from activityType: "BillingRecord" gives mode 1
	 * with a tappable "全部记录" title and arrow, "CumulateRewards" gives mode 2 with a static "累计收益"
	 * title, and anything else gives mode 0 and posts the empty state. The back arrow always
	 * finishes the activity.
	 */
	@Override
	public View SetTitleBar() {

		view = View.inflate(me, R.layout.title_bar, null);
		ViewUtils.inject(me, view);
		RelativeLayout1.setBackgroundColor(getResources().getColor(R.color.bar_color));
		if (activityType != null && !activityType.isEmpty() && activityType.equals("BillingRecord")) {
			activityflag = 1;
			title_bar_centre.setText("全部记录");
			Drawable drawable = getResources().getDrawable(R.drawable.pulldown);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			title_bar_centre.setCompoundDrawables(null, null, drawable, null);
			// Without a network at creation the title stays static, so the filter cannot be
			// changed in that session.
			if (titleflag) {
				title_bar_centre.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The arrow shows pullup while the popup is open and pulldown otherwise;
						// the dismiss listener below restores pulldown however the popup closes.
						if (pw != null && pw.isShowing()) {
							Drawable drawable = getResources().getDrawable(R.drawable.pulldown);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							((TextView) me.findViewById(R.id.title_bar_centre)).setCompoundDrawables(null, null,
									drawable, null);
						} else {
							Drawable drawable = getResources().getDrawable(R.drawable.pullup);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							((TextView) me.findViewById(R.id.title_bar_centre)).setCompoundDrawables(null, null,
									drawable, null);
						}

						// A new popup is built on every tap, with pwitemsOnClick handling its
						// three entries.
						pw = new BillRecordPopupWindow(me, pwitemsOnClick);
						pw.showAsDropDown(title_bar_centre);
						pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								Drawable drawable = getResources().getDrawable(R.drawable.pulldown);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								((TextView) me.findViewById(R.id.title_bar_centre)).setCompoundDrawables(null, null,
										drawable, null);
							}
						});
					}
				});
			}
		} else if (activityType != null && !activityType.isEmpty() && activityType.equals("CumulateRewards")) {
			activityflag = 2;
			title_bar_centre.setText("累计收益");
		} else {
			activityflag = 0;
			handler.sendEmptyMessage(1);
		}

		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_leftback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		return view;
	}

	/**
	 * Inflates the list page and relies on activityflag having been set by SetTitleBar before
	 * InitView and the billingType choice read it. Mode 0 leaves billingType null, which
	 * ProgressData treats like all records. The first load is getTime(1), which on either outcome
	 * calls LoadData for page 1.
	 */
	@Override
	public View onCreateSuccessed() {

		View view = View.inflate(me, R.layout.activity_billing_record, null);
		ViewUtils.inject(me, view);
		InitView();
		if (activityflag == 1) {
			billingType = "";
		} else if (activityflag == 2) {
			billingType = "INCOME";
		}
		getTime(1);
		return view;
	}

	/**
	 * Configures the summary for the mode and wires the list, pull and withdraw listeners. Cached
	 * amounts come from preferences; when the needed value is missing, RefreshAward fetches the
	 * wallet and the handler fills the views later.
	 */
	private void InitView()// 按照activityflag判断是哪一个页面
	{
		if (activityflag == 1) {
			tv_title1.setText("可用余额(元)");
			tv_income_amount.setVisibility(View.INVISIBLE);
			rly_total_money.setVisibility(View.VISIBLE);
			tv_account_balance.setVisibility(View.VISIBLE);
			if (!SharedPreferencesUtil.getString(me, "balance").isEmpty()) {
				tv_account_balance
						.setText(String.format("%.2f ", Double.parseDouble(SharedPreferencesUtil.getString(me, "balance"))));
			}
			if (!SharedPreferencesUtil.getString(me, "totalAssets").isEmpty()) {
				tv_totalAssets.setText(String.format("%.2f ",
						Double.parseDouble(SharedPreferencesUtil.getString(me, "totalAssets"))));
			} else {
				RefreshAward();
			}
		} else if (activityflag == 2) {
			tv_title1.setText("收益总额(元)");
			tv_income_amount.setVisibility(View.VISIBLE);
			tv_account_balance.setVisibility(View.INVISIBLE);
			if (!SharedPreferencesUtil.getString(me, "awardMoney").isEmpty()) {
				tv_income_amount.setText(String.format("%.2f ", awardMoney));
			} else {
				RefreshAward();
			}

			rly_total_money.setVisibility(View.GONE);
		}

		billRecordListAdapter = new BillRecordListAdapter(me, listbillRecords_adapte);
		lv_billrecord.setAdapter(billRecordListAdapter);
		lv_billrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				BillRecord billRecord = (BillRecord) parent.getAdapter().getItem(position);

				Intent intent = new Intent();
				intent.setClass(me, AccountDetailsActivity.class);
				// The record's id is passed on so the details screen can load that one entry.
				intent.putExtra("appBillingLogId", billRecord.getId());
				startActivity(intent);
			}
		});
		lv_billrecord.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The "no more data" label appears only when the last visible position equals the
				// server total minus one, meaning the final record is on screen, and stays hidden
				// if the first page was already short. Example: 20 records in all, page 2 returned
				// 5 rows, row 19 visible; pagetotal_all is 5 but page is 2, so the label shows.
				if (pagetotal > 0) {
					if (((ListView) lv_billrecord.getRefreshableView()).getLastVisiblePosition() == pagetotal - 1) {
						// The filter is read back from the title text, so these strings must match
						// those set in SetTitleBar and pwitemsOnClick exactly.
						String title_text = ((TextView) me.findViewById(R.id.title_bar_centre)).getText().toString();
						if (title_text != null && title_text.equals("全部记录")) {
							if (pagetotal_all < pagesize && page == 1) {
								tv_NoMoreData.setVisibility(View.INVISIBLE);
							} else {
								tv_NoMoreData.setVisibility(View.VISIBLE);
							}
						} else if (title_text != null && (title_text.equals("收入记录") || title_text.equals("累计收益"))) {
							if (pagetotal_income < pagesize && page == 1) {
								tv_NoMoreData.setVisibility(View.INVISIBLE);
							} else {
								tv_NoMoreData.setVisibility(View.VISIBLE);
							}
						} else if (title_text != null && title_text.equals("支出记录")) {
							if (pagetotal_expend < pagesize && page == 1) {
								tv_NoMoreData.setVisibility(View.INVISIBLE);
							} else {
								tv_NoMoreData.setVisibility(View.VISIBLE);
							}
						}
					} else {
						tv_NoMoreData.setVisibility(View.INVISIBLE);
					}
				} else {
					tv_NoMoreData.setVisibility(View.INVISIBLE);
				}
			}
		});
		lv_billrecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(me, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down restarts from page 1 of the filter named in the title without the
				// dialog, and also refreshes the wallet figures. Options 2 to 4 make the handler
				// set billingType to "", "INCOME" or "EXPENDITURE" before loading; "累计收益" maps to
				// option 3.
				if (internetUtils.getNetConnect()) {
					Dialogflag = false;
					page = 1;
					String title_text = ((TextView) me.findViewById(R.id.title_bar_centre)).getText().toString();
					if (title_text.equals("全部记录")) {
						getTime(2);
					} else if (title_text.equals("收入记录") || title_text.equals("累计收益")) {
						getTime(3);
					} else if (title_text.equals("支出记录")) {
						getTime(4);
					}
					RefreshAward();
				} else {
					Toast.makeText(me, "请检查网络连接！", 0).show();
					// Ending the refresh here stops the pull header, since no request is sent.
					lv_billrecord.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (internetUtils.getNetConnect()) {
					String title_text = ((TextView) me.findViewById(R.id.title_bar_centre)).getText().toString();
					Dialogflag = false;
					// page advances before the check, and a request goes out only if the previous
					// page of that type was full; for example 15 rows last time asks for the next
					// page, while 9 rows just closes the header.
					page = page + 1;

					if (title_text.equals("全部记录")) {
						if (pagetotal_all >= pagesize) {
							LoadData(page, "", activityflag);
						} else {
							lv_billrecord.onRefreshComplete();
						}
					} else if (title_text.equals("收入记录")) {
						if (pagetotal_income >= pagesize) {
							LoadData(page, "INCOME", activityflag);
						} else {
							lv_billrecord.onRefreshComplete();
						}
					} else if (title_text.equals("支出记录")) {
						if (pagetotal_expend >= pagesize) {
							LoadData(page, "EXPENDITURE", activityflag);
						} else {
							lv_billrecord.onRefreshComplete();
						}
					} else if (title_text != null && title_text.equals("累计收益")) {
						if (pagetotal_income >= pagesize) {
							LoadData(page, "INCOME", activityflag);
						} else {
							lv_billrecord.onRefreshComplete();
						}
					}

				} else {
					Toast.makeText(me, "请检查网络连接！", 0).show();
					lv_billrecord.onRefreshComplete();
				}

			}

		});
		btn_withdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Withdrawal needs a phone, a transaction password and an Alipay account; the
				// first missing one, checked in that order, gets a dialog leading to its setup
				// screen. Every path finishes this activity after starting the next one.
				if (!phone.isEmpty() && !alipayPwd.isEmpty() && !alipayAccount.isEmpty()) {
					startActivity(new Intent(me, CashActivity.class));
					finish();
				} else {
					MyApplication.jump_tag = "提现";
					MyDialog3 myDialog;
					if (phone.isEmpty()) {
						myDialog = new MyDialog3(me, "提现前需要完成相关设置，\n请先绑定手机号") {

							@Override
							public void OnClick() {
								Intent intent = new Intent(me, BindPhone.class);
								intent.putExtra("where", "WalletFragment");
								startActivity(intent);
								finish();

							}
						};
						myDialog.show();
						myDialog.setOk("去绑定");
					} else if (alipayPwd.isEmpty()) {
						myDialog = new MyDialog3(me, "提现前需要完成相关设置，\n请先设置交易密码") {
							@Override
							public void OnClick() {
								Intent intent = new Intent(me, PswActivity.class);
								intent.putExtra("where", "undone");
								startActivity(intent);
								finish();

							}
						};
						myDialog.show();
						myDialog.setOk("去设置");
					}

					else if (alipayAccount.isEmpty()) {
						myDialog = new MyDialog3(me, "提现前需要完成相关设置，\n请先绑定支付宝") {

							@Override
							public void OnClick() {
								Intent intent = new Intent(me, AlipayActivity.class);
								intent.putExtra("where", "undone");
								startActivity(intent);
								finish();
							}
						};
						myDialog.show();
						myDialog.setOk("去绑定");
					}
				}

			}
		});

	}

	// 数据请求
	private void LoadData(final int Page, String type, int Flag) {
		// Requests one page: flag 1 uses the account details endpoint with the billing type, flag
		// 2 the cumulative rewards endpoint without it; both carry the stored credentials, page,
		// pagesize and the time from getTime. Outcomes go back as handler messages:
		// LoadData_Sucess with the raw JSON, LoadData_Error with the server msg, LoadData_Failure
		// on a transport failure.
		layout_error.setVisibility(View.GONE);
		if (!internetUtils.getNetConnect()) {
			Toast.makeText(me, "请检查网络！", 1).show();
		} else {
			// The dialog is reused here; getTime has usually just replaced it, so the dialog it
			// showed is the one dismissed when this response arrives.
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(me, "正在加载…");
			}
			if (Dialogflag) {
				loadingDialog.show();
			}
			String uri = "";
			if (Flag == 1) {
				uri = IP.GetAccountDetails + MD5Utils.md5("fwapp") + "&userEncrypt=" + userEncrypt + "&userPushToken="
						+ userPushToken + "&billingType=" + type + "&page=" + Page + "&pagesize=" + pagesize + "&time="
						+ time;
			} else if (Flag == 2) {
				uri = IP.GetCumulateRewards + MD5Utils.md5("fwapp") + "&userEncrypt=" + userEncrypt + "&userPushToken="
						+ userPushToken + "&page=" + Page + "&pagesize=" + pagesize + "&time=" + time;
			}
			httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					handler.sendEmptyMessage(LoadData_Failure);
					loadingDialog.dismiss();

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					loadingDialog.dismiss();
					String result = arg0.result;
					// A body is parsed only when "result" appears past its first character;
					// otherwise, and when parsing throws, no message is sent and the list is left
					// as it was.
					if (result.indexOf("result") > 0) {
						Message msg = new Message();
						JSONObject jsonObject;
						try {
							jsonObject = (JSONObject) new JSONTokener(result).nextValue();
							// Only a result of "10000" counts as success; any other code shows the
							// response's msg as a toast.
							if (jsonObject.getString("result").equals("10000")) {
								msg.what = LoadData_Sucess;
								msg.obj = result;
								handler.sendMessage(msg);
							} else {
								msg.what = LoadData_Error;
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Turns a successful page into list state. A nonempty page sets pagetotal from the server
	 * total, records the page's row count for its type, allows pull-up only when that count
	 * reaches pagesize, then appends to the type's accumulator and copies it into the adapter
	 * list. An empty page shows the empty layout on page 1, or on later pages zeroes all three
	 * counters and turns pull-up off. Parse errors, including a non-numeric total, are caught and
	 * only logged.
	 */
	private void ProgressData(String object) {
		// Message 10 shows the null state.
		if (object == null || object.equals("")) {
			handler.sendEmptyMessage(10);
		} else {
			Gson gson = new Gson();
			try {
				listBillRecordsData = gson.fromJson(object, ListBillRecords.class);
				listbillRecords.clear();
				rly_result.setBackgroundColor(getResources().getColor(R.color.gray_200));
				if (!listBillRecordsData.getData().getRows().isEmpty()) {
					// Clearing the adapter list and then adding the whole accumulator redraws
					// every loaded page in order, rather than appending only the new rows.
					listbillRecords_adapte.clear();
					layout_null.setVisibility(View.GONE);
					btn_withdraw.setVisibility(View.VISIBLE);
					listbillRecords = listBillRecordsData.getData().getRows();
					if (billingType == null || billingType.equals("")) {

						pagetotal = Integer.parseInt(listBillRecordsData.getData().getTotal().trim());
						pagetotal_all = listBillRecordsData.getData().getRows().size();
						// Example: 15 rows allows both pull directions; 7 rows leaves pull-down
						// only, since a short page means nothing follows.
						if (pagetotal_all < pagesize) {

							initIndicator(lv_billrecord, false);
							lv_billrecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {

							initIndicator(lv_billrecord, true);
							lv_billrecord.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// Page 1 starts the accumulator over, so a pull-down refresh replaces
						// rather than duplicates rows.
						if (page == 1) {
							listbillRecords_all.clear();
						}
						listbillRecords_all.addAll(listbillRecords);
						listbillRecords_adapte.addAll(listbillRecords_all);
					} else if (billingType != null && billingType.equals("INCOME")) {
						pagetotal = Integer.parseInt(listBillRecordsData.getData().getTotal().trim());
						pagetotal_income = listBillRecordsData.getData().getRows().size();
						if (pagetotal_income < pagesize) {
							initIndicator(lv_billrecord, false);
							lv_billrecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {

							initIndicator(lv_billrecord, true);
							lv_billrecord.setMode(PullToRefreshBase.Mode.BOTH);
						}
						if (page == 1) {
							listbillRecords_income.clear();
						}
						listbillRecords_income.addAll(listbillRecords);
						listbillRecords_adapte.addAll(listbillRecords_income);
					} else if (billingType != null && billingType.equals("EXPENDITURE")) {
						pagetotal = Integer.parseInt(listBillRecordsData.getData().getTotal().trim());
						pagetotal_expend = listBillRecordsData.getData().getRows().size();
						if (pagetotal_expend < pagesize) {
							initIndicator(lv_billrecord, false);
							lv_billrecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							initIndicator(lv_billrecord, true);
							lv_billrecord.setMode(PullToRefreshBase.Mode.BOTH);
						}
						if (page == 1) {
							listbillRecords_expend.clear();
						}
						listbillRecords_expend.addAll(listbillRecords);
						listbillRecords_adapte.addAll(listbillRecords_expend);
					}
					// Modes 1 and 2 redraw and close the pull header; mode 0 does neither.
					if (activityflag == 1) {
						billRecordListAdapter.notifyDataSetChanged();
						lv_billrecord.onRefreshComplete();
					} else if (activityflag == 2) {
						billRecordListAdapter.notifyDataSetChanged();
						lv_billrecord.onRefreshComplete();
					}

				} else {
					if (layout_null_flag) {
						handler.sendEmptyMessage(10);
						layout_null_flag = false;
						return;
					}
					String title_text = ((TextView) me.findViewById(R.id.title_bar_centre)).getText().toString().trim();
					// The withdraw button is hidden for an empty cumulative-rewards list and kept
					// otherwise.
					if (title_text.equals("累计收益")) {
						btn_withdraw.setVisibility(View.GONE);
					} else {
						btn_withdraw.setVisibility(View.VISIBLE);
					}
					if (page == 1) {
						layout_null.setVisibility(View.VISIBLE);
						rly_result.setBackgroundColor(getResources().getColor(R.color.white));
					} else {
						layout_null.setVisibility(View.GONE);
						// A later empty page means the previous page ended the data, so pull-up is
						// switched off and zeroed counters keep later pull-ups from sending
						// requests.
						pagetotal_all = 0;
						pagetotal_income = 0;
						pagetotal_expend = 0;
						initIndicator(lv_billrecord, false);
						lv_billrecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						lv_billrecord.onRefreshComplete();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the filter popup: each entry dismisses the popup, sets the title to its filter and
	 * empties the shown list at once. Offline it shows the error layout; online it resets page,
	 * billingType and that type's counter, then calls getTime with option 5, 6 or 7, which load
	 * with the billingType set here.
	 */
	private View.OnClickListener pwitemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pw.dismiss();
			switch (v.getId()) {
			case R.id.tv_AllRecord:
				((TextView) me.findViewById(R.id.title_bar_centre)).setText("全部记录");
				listbillRecords_adapte.clear();
				billRecordListAdapter.notifyDataSetChanged();
				if (!internetUtils.getNetConnect()) {
					layout_error.setVisibility(View.VISIBLE);
					rly_result.setBackgroundColor(getResources().getColor(R.color.white));
				} else {
					rly_result.setBackgroundColor(getResources().getColor(R.color.gray_200));
					layout_error.setVisibility(View.GONE);
					initIndicator(lv_billrecord, true);
					Dialogflag = true;
					page = 1;
					billingType = "";
					pagetotal_all = 0;
					getTime(5);
				}

				break;
			case R.id.tv_IncomeRecord:
				listbillRecords_adapte.clear();
				billRecordListAdapter.notifyDataSetChanged();
				((TextView) me.findViewById(R.id.title_bar_centre)).setText("收入记录");
				if (!internetUtils.getNetConnect()) {
					layout_error.setVisibility(View.VISIBLE);
					rly_result.setBackgroundColor(getResources().getColor(R.color.white));

				} else {
					rly_result.setBackgroundColor(getResources().getColor(R.color.gray_200));
					layout_error.setVisibility(View.GONE);
					initIndicator(lv_billrecord, true);
					Dialogflag = true;
					page = 1;
					billingType = "INCOME";
					pagetotal_income = 0;
					getTime(6);
				}
				break;
			case R.id.tv_OutlayRecord:
				listbillRecords_adapte.clear();
				billRecordListAdapter.notifyDataSetChanged();
				((TextView) me.findViewById(R.id.title_bar_centre)).setText("支出记录");
				if (!internetUtils.getNetConnect()) {
					layout_error.setVisibility(View.VISIBLE);
					rly_result.setBackgroundColor(getResources().getColor(R.color.white));
				} else {
					rly_result.setBackgroundColor(getResources().getColor(R.color.gray_200));
					layout_error.setVisibility(View.GONE);
					initIndicator(lv_billrecord, true);
					Dialogflag = true;
					page = 1;
					billingType = "EXPENDITURE";
					pagetotal_expend = 0;
					getTime(7);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Bound to the looper of the thread that creates the activity. Codes 0 to 3 and 10 pass a
	 * state name to the base class show, 4 to 6 are list-load outcomes, 7 and 8 are getTime
	 * outcomes that start LoadData, and 9 redraws the wallet amounts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 成功
				show("sucess");
				titleflag = true;

				break;
			case 1:// 空
				show("empty");
				break;
			case 2:// 出错
				show("error");
				titleflag = false;
				break;
			case 3:// 加载中
				show("loading");

				break;
			case LoadData_Sucess:

				ProgressData((String) msg.obj);
				break;
			case LoadData_Failure:
				Toast.makeText(me, "请求数据失败！", 0).show();
				lv_billrecord.onRefreshComplete();
				break;
			case LoadData_Error:
				Toast.makeText(me, (String) msg.obj, 0).show();
				break;
			case REFRESH_AWARD:
				// The three preferences are parsed without empty checks because RefreshAward
				// writes all three just before posting this message; for example a stored "12.5"
				// shows as "12.50 " with the trailing space from the pattern.
				tv_account_balance.setText(String
						.format("%.2f ", Double.parseDouble(SharedPreferencesUtil.getString(me, "balance"))));
				tv_totalAssets.setText(String
						.format("%.2f ", Double.parseDouble(SharedPreferencesUtil.getString(me, "totalAssets"))));
				tv_income_amount.setText(String
						.format("%.2f ", Double.parseDouble(SharedPreferencesUtil.getString(me, "awardMoney"))));
				// Broadcasts an Intent with action "refresh" and extra action="refresh" after the
				// amounts change.
				Intent in = new Intent("refresh");
				in.putExtra("action", "refresh");
				sendBroadcast(in);
				break;
			case GetTime_Sucess:
				// msg.obj is the option boxed by getTime. Option 1 loads page 1 with the
				// billingType chosen in onCreateSuccessed; 2 to 4 set the type for a pull-down
				// refresh; 5 to 7 keep the type set by the popup.
				switch ((int) msg.obj) {
				case 1:
					LoadData(1, billingType, activityflag);
					break;
				case 2:
					billingType = "";
					LoadData(page, billingType, activityflag);
					break;
				case 3:
					billingType = "INCOME";
					LoadData(page, billingType, activityflag);
					break;
				case 4:
					billingType = "EXPENDITURE";
					LoadData(page, billingType, activityflag);
					break;
				case 5:
					LoadData(page, billingType, activityflag);
					break;
				case 6:
					LoadData(page, billingType, activityflag);
					break;
				case 7:
					LoadData(page, billingType, activityflag);
					break;
				}

				break;

			case GetTime_Failure:
				// When the server time is unavailable the device clock in milliseconds is sent
				// instead, and the same option dispatch follows, so a load happens either way.
				time = System.currentTimeMillis() + "";
				switch ((int) msg.obj) {
				case 1:
					LoadData(1, billingType, activityflag);
					break;
				case 2:
					billingType = "";
					LoadData(page, billingType, activityflag);
					break;
				case 3:
					billingType = "INCOME";
					LoadData(page, billingType, activityflag);
					break;
				case 4:
					billingType = "EXPENDITURE";
					LoadData(page, billingType, activityflag);
					break;
				case 5:
					LoadData(page, billingType, activityflag);
					break;
				case 6:
					LoadData(page, billingType, activityflag);
					break;
				case 7:
					LoadData(page, billingType, activityflag);
					break;
				}
				break;
			case 10:
				show("null");
			}
		}
	};
	/**
	 * Created in InitView; every list change is shown through notifyDataSetChanged on it.
	 */
	private BillRecordListAdapter billRecordListAdapter;

	// 设置上拉下啦
	private void initIndicator(PullToRefreshListView listView, Boolean Flag) {

		// 设置下拉刷新时的样式
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		// Sets the texts of the pull-down header and of the pull-up footer, plus the footer's
		// loading drawable; callers switch the pull mode themselves with setMode.
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示

		// 设置上拉刷新时的样式
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
		endLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.default_indicator_rotate));

	}

	// 旋转箭头
	private void SetAnimation(View view) {
		// Rotates the view 180 degrees around its centre over one second and keeps it at the end
		// angle.
		Animation rate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rate.setDuration(1000);
		rate.setFillAfter(true);
		rate.setFillEnabled(true);
		view.setAnimation(rate);
		rate.startNow();
	}

	// 网络获取时间
	public void getTime(final int option) {
		// Fetches the server time and posts GetTime_Sucess or GetTime_Failure carrying option,
		// which the handler turns into a LoadData call. A fresh loading dialog replaces
		// loadingDialog on every call, and LoadData dismisses it when its own request finishes.
		if (!internetUtils.getNetConnect()) {
			Toast.makeText(me, "请检查网络！", 1).show();
		} else {
			loadingDialog = new ProgressDialog().reateLoadingDialogs(me, "正在加载…");
			if (Dialogflag) {
				loadingDialog.show();
			}

			String uri = IP.GetTime;
			// A 1000 ms connection timeout keeps a slow time service from holding up the list, and
			// a cache expiry of 0 keeps a stored response from returning an old time.
			HttpUtils httpUtils = new HttpUtils(1000);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Message msg = new Message();
					msg.what = GetTime_Failure;
					msg.obj = option;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					if (result.indexOf("result") > 0) {
						JSONObject jsonObject;
						try {
							jsonObject = (JSONObject) new JSONTokener(result).nextValue();
							// On success the data field becomes the time for later requests; any
							// other result code takes the failure path, which uses the device
							// clock.
							if (jsonObject.getString("result").equals("10000")) {
								time = jsonObject.getString("data").trim();
								Message msg = new Message();
								msg.what = GetTime_Sucess;
								msg.obj = option;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = GetTime_Failure;
								msg.obj = option;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Checks heights only when the last visible position is the final index of the list; otherwise
	 * returns false at once.
	 */
	public boolean isListViewReachBottomEdge(ListView listView) {
		boolean result = false;
		if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
			final View bottomChildView = (View) listView.getAdapter().getItem(listView.getLastVisiblePosition());
			result = (bottomChildView != null && listView.getHeight() >= bottomChildView.getBottom());
		}
		return result;
	}

	// 请求我的钱包数据
	private void RefreshAward() {
		// Loads wallet data with the stored credentials and the push ID, copies it into the fields
		// the withdraw button checks, saves amounts and withdrawal limits to preferences, and
		// posts REFRESH_AWARD to redraw. Transport failures and other result codes change nothing.
		String uri = IP.MY_WALLET + MD5Utils.md5("fwapp") + "&userPushToken=" + AppUtils.getJpushID(me) + "&userEncrypt="
				+ SharedPreferencesUtil.getString(me, "userEncrype");
		if (internetUtils.getNetConnect()) {
			httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String json = arg0.result;

					JSONTokener tokener = new JSONTokener(arg0.result);
					try {
						JSONObject jsonObject = (JSONObject) tokener.nextValue();
						// Here the code is read as an int, unlike the string compare in LoadData;
						// org.json converts either form, so a numeric or quoted 10000 both pass.
						if (jsonObject.getInt("result") == 10000) {

							bean = gson.fromJson(json, MyWalletBean.class);
							phone = bean.data.phone;
							alipayAccount = bean.data.alipayAccount;
							alipayPwd = bean.data.alipayPwd;
							alipayUserName = bean.data.alipayUserName;
							awardMoney = bean.data.awardMoney;
							balance = bean.data.balance;
							totalAssets = bean.data.totalAssets;
							userEncrypt = bean.data.userEncrypt;
							pushToken = bean.data.pushToken;
							minWithdrawals = bean.data.minWithdrawals;
							maxWithdrawals = bean.data.maxWithdrawals;
							dayWithdrawals = bean.data.dayWithdrawals;

							SharedPreferencesUtil.saveString(me, "minWithdrawals", minWithdrawals);
							SharedPreferencesUtil.saveString(me, "alipayAccount", alipayAccount);
							SharedPreferencesUtil.saveString(me, "alipayUserName", alipayUserName);
							SharedPreferencesUtil.saveString(me, "alipayPwd", alipayPwd);
							SharedPreferencesUtil.saveString(me, "dayWithdrawals", dayWithdrawals);
							SharedPreferencesUtil.saveString(me, "maxWithdrawals", maxWithdrawals);
							// Doubles are stored through string concatenation, e.g. 12.5 becomes
							// "12.5", which InitView and the handler parse back with parseDouble.
							SharedPreferencesUtil.saveString(me, "awardMoney", awardMoney + "");
							SharedPreferencesUtil.saveString(me, "balance", balance + "");
							SharedPreferencesUtil.saveString(me, "totalAssets", totalAssets + "");
							handler.sendEmptyMessage(REFRESH_AWARD);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} else {
			Toast.makeText(me, "请检查网络", 0).show();
		}
	}
}
