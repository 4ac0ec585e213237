/*
 * Runs a two-page coupon wallet pager: one page for unused coupons, one for past ones, each with a
 * pull-to-refresh list that pages through server results ten rows at a time. instantiateItem
 * builds a page and posts a message to the internal handler, which requests page 1 once for each
 * tab. Pull-down and pull-up listeners call getData, which builds the query URL and passes it to
 * RequestNetwork. A response either replaces the tab's row list (refresh) or appends to it (load);
 * each tab's list adapter shares that same list object and is redrawn with notifyDataSetChanged.
 * Taps on a coupon's explanation go as messages to the handler given to the constructor, and the
 * button on either page opens the latest discount URL from the server in a web view.
 */
package com.brarinor.fwapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.bean.CardBagInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves two pages, position 0 for unused coupons and any other position for history. Each page's
 * views are kept in fields so that network callbacks can update them after the page is built.
 */
public class CardBagAdapter extends PagerAdapter implements View.OnClickListener {

	public Context context;
	/**
	 * Tab labels; only their count is read here, which fixes the pager at two pages.
	 */
	private String[] titles = { "未使用", "历史" };
	/**
	 * Set in instantiateItem and null until that page is first built, which is why stopLoading
	 * checks for null.
	 */
	public RefreshLayout refreshLayout_unuse;
	public RefreshLayout refreshLayout_history;
	private InternetUtils internetUtils;
	private static final String REQUEST_STATUS_UNUSED = "UNUSED";// 未使用list
	private static final String REQUEST_STATUS_HISTORY = "HISTORY";// 历史记录
	/**
	 * Row list for the unused tab. The tab's MyListAdapter always holds this same list object, so
	 * clearing or appending here changes what the list shows once notifyDataSetChanged runs. A
	 * refresh swaps in the response's list and hands the same list to the adapter.
	 */
	private List<CardBagInfo.Row> unUsedRows;
	private List<CardBagInfo.Row> HistoryRows;
	private Dialog loadingDialog;
	/**
	 * Page numbers last requested for each tab, starting at 1. Refresh resets the number to 1,
	 * load-more raises it by one before sending, and stopLoading lowers it after a failed or
	 * offline load.
	 */
	private int page_unuse = 1;
	private int page_history = 1;
	private MyListAdapter unUsedAdapter;
	private MyListAdapter historyAdapter;
	private View unuseEmptyView;// 未使用的空视图
	private View historyEmptyView;// 历史的空视图
	/**
	 * Makes the automatic page-1 fetch run only the first time each page is built; a page rebuilt
	 * later shows the rows already held.
	 */
	private boolean initUnuse = true;
	private boolean initHistory = true;
	/**
	 * Filled from every parsed response that carries a non-null URL, whichever tab sent the
	 * request. It stays empty until then, so the button does nothing before the first response.
	 */
	private String exclusiveDiscountUrl = "";

	/**
	 * The handler passed in is kept as mHandler and only receives coupon-explanation taps. It is
	 * separate from the internal handler field that starts the first loads.
	 */
	public CardBagAdapter(Context context, Handler handler) {
		this.context = context;
		internetUtils = new InternetUtils(context);
		unUsedRows = new ArrayList<CardBagInfo.Row>();
		HistoryRows = new ArrayList<CardBagInfo.Row>();
		CardBagInfo info = new CardBagInfo();
		CardBagInfo.Row row = info.new Row();
		this.mHandler = handler;

	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	/**
	 * 创建每页的条目对象
	 */

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Both pages use the same layout; the branch below decides which fields receive its views.
		View view = View.inflate(context, R.layout.item_cardbag_vp, null);
		Button btn_go = (Button) view.findViewById(R.id.btn_gotosee);
		// Each page's button calls this adapter's onClick, which acts only on this id.
		btn_go.setOnClickListener(this);
		if (position == 0) {
			unuseEmptyView = view.findViewById(R.id.rel_empty);
			TextView textView = (TextView) unuseEmptyView
					.findViewById(R.id.tv_des);
			textView.setText("亲，暂时还没有可用的卡券哦！\n合记老友季，老友笋盘限时折扣全城最抵！");

			refreshLayout_unuse = (RefreshLayout) view
					.findViewById(R.id.refreshview);

			// Pull-down always fetches page 1 again and replaces the whole list.
			refreshLayout_unuse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					page_unuse = 1;
					getData(1, REQUEST_STATUS_UNUSED, "refresh");
				}
			}); // 下拉刷新
			refreshLayout_unuse.setOnLoadListener(new RefreshLayout.OnLoadListener() {

				@Override
				public void onLoad() {
					// The counter is raised before the request is sent, and a failed load lowers
					// it again.
					page_unuse++;
					getData(page_unuse, REQUEST_STATUS_UNUSED, "onLoad");
				}
			});
			// 上拉加载
			unUsedAdapter = new MyListAdapter(unUsedRows, context,
					REQUEST_STATUS_UNUSED);
			// The list is given the shared unUsedRows object, so rows fetched before a page
			// rebuild show at once.
			refreshLayout_unuse.setAdapter(unUsedAdapter);
			refreshLayout_unuse.setVisibility(View.VISIBLE);
			// This is the internal handler field, not the constructor argument. The message is
			// handled later on that handler's looper, after this page has been added to the
			// container, and it fetches page 1 only the first time.
			handler.sendEmptyMessage(0);
		} else {
			historyEmptyView = view.findViewById(R.id.rel_empty);

			TextView textView = (TextView) historyEmptyView
					.findViewById(R.id.tv_des);
			textView.setText("没有卡券哦！\n合记老友季，老友笋盘限时折扣全城最抵！");
			refreshLayout_history = (RefreshLayout) view
					.findViewById(R.id.refreshview);
			refreshLayout_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					page_history = 1;
					getData(1, REQUEST_STATUS_HISTORY, "refresh");
				}
			}); // 下拉刷新
			refreshLayout_history.setOnLoadListener(new RefreshLayout.OnLoadListener() {

				@Override
				public void onLoad() {
					page_history++;
					getData(page_history, REQUEST_STATUS_HISTORY, "onLoad");
				}
			}); // 上拉加载
			historyAdapter = new MyListAdapter(HistoryRows, context,
					REQUEST_STATUS_HISTORY);
			refreshLayout_history.setAdapter(historyAdapter);
			refreshLayout_history.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(1);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the layout and empty-view fields keep pointing at it until the
		// page is built again.
		container.removeView((View) object);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the adapter. Message 0 means the unused page exists and 1 means the history page;
	 * each case clears its flag after one request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				if (initUnuse) {
					getData(1, REQUEST_STATUS_UNUSED, "refresh");
					initUnuse = false;
				}
				break;
			case 1:
				if (initHistory) {
					getData(1, REQUEST_STATUS_HISTORY, "refresh");
					initHistory = false;
				}
				break;
			}

		};
	};
	/**
	 * May be null; MyOnClickListener checks it before sending.
	 */
	private Handler mHandler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gotosee:

			LogUtils.i("独家折扣页面" + exclusiveDiscountUrl);

			// The URL is empty until a response supplies one, so taps before then are ignored.
			if (null != exclusiveDiscountUrl && !exclusiveDiscountUrl.equals("")) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", exclusiveDiscountUrl);

				context.startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 卡包页面list的适配器
	 * 
	 */

	private class MyListAdapter extends BaseAdapter {
		/**
		 * The same list object as the outer field for this tab; setData replaces it.
		 */
		private List<CardBagInfo.Row> rows;
		private Context context;
		/**
		 * One of the two status constants. It picks the card background and whether a state stamp
		 * can show.
		 */
		private String status;

		public MyListAdapter(List<CardBagInfo.Row> rows, Context context, String status) {
			super();
			this.rows = rows;
			this.context = context;
			this.status = status;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public void setData(List<CardBagInfo.Row> rows) {
			this.rows = rows;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled row reuses the views already looked up and stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_cardbag_list, null);
				holder.view_top_bg = convertView.findViewById(R.id.ll_top_bg);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_content_pre = (TextView) convertView
						.findViewById(R.id.tv_content_pre);

				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_limit_top = (TextView) convertView
						.findViewById(R.id.tv_limit_top);
				holder.tv_limit_bottom = (TextView) convertView
						.findViewById(R.id.tv_limit_bottom);
				holder.tv_explain = (TextView) convertView
						.findViewById(R.id.tv_explain);
				holder.img_line = (ImageView) convertView
						.findViewById(R.id.img_line);
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.img_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CardBagInfo.Row info = rows.get(position);

			// Both branches set the same text colours. Unused cards get the wave background and
			// always hide the stamp.
			if (status.equals(REQUEST_STATUS_UNUSED)) {
				holder.tv_content.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_number.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_explain.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_time.setTextColor(Color.parseColor("#333333"));
				holder.tv_limit_top.setTextColor(Color.parseColor("#999999"));
				holder.tv_limit_bottom
						.setTextColor(Color.parseColor("#999999"));
				holder.view_top_bg.setBackgroundResource(R.drawable.coupon_wave);
				holder.img_line.setBackgroundResource(R.drawable.cardbag_dot);
				holder.img_state.setVisibility(View.GONE);
			} else if (status.equals(REQUEST_STATUS_HISTORY)) {
				holder.tv_content.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_number.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_explain.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_time.setTextColor(Color.parseColor("#333333"));
				holder.tv_limit_top.setTextColor(Color.parseColor("#999999"));
				holder.tv_limit_bottom
						.setTextColor(Color.parseColor("#999999"));
				holder.view_top_bg
						.setBackgroundResource(R.drawable.coupon_greybg);
				holder.img_line.setBackgroundResource(R.drawable.cardbag_dot);

				// History rows show an expired stamp, a used stamp for USED or QUOTA_FULL, and no
				// stamp for any other status. Visibility is set in every case because the row view
				// may be recycled from a stamped row. info.status must not be null.
				if (info.status.equals("OUT_OF_DATE")) { // 过期
					holder.img_state.setBackgroundResource(R.drawable.coupon_overd);
					holder.img_state.setVisibility(View.VISIBLE);
				} else if (info.status.equals("USED")
						|| info.status.equals("QUOTA_FULL")) {// 已使用
					holder.img_state.setBackgroundResource(R.drawable.coupon_used);
					holder.img_state.setVisibility(View.VISIBLE);
				} else {
					holder.img_state.setVisibility(View.GONE);
				}

			}
			// The prefix view shows only for one coupon type string; typeStr must not be null.
			if(info.typeStr.equals("立减券")){
				holder.tv_content_pre.setVisibility(View.VISIBLE);
			}else{
				holder.tv_content_pre.setVisibility(View.GONE);
			}
			holder.tv_content.setText(info.preferentialContent);
			// Splits the coupon code into groups of four separated by spaces and covers at most
			// twelve characters. Traced: length 3 gives the code unchanged, 6 gives ABCD EF, 10
			// gives ABCD EFGH IJ, and 14 gives ABCD EFGH IJKL with the last two characters
			// dropped. An empty code gives an empty string.
			String numberstr = "";
			if (info.couponsCode.length() < 4) {
				numberstr = info.couponsCode;
			}
			if (info.couponsCode.length() >= 4) {
				numberstr = numberstr + info.couponsCode.substring(0, 4);
			}
			if (info.couponsCode.length() > 4 && info.couponsCode.length() < 8) {
				numberstr = numberstr
						+ " "
						+ info.couponsCode.substring(4,
								info.couponsCode.length());
			}
			if (info.couponsCode.length() >= 8) {
				numberstr = numberstr + " "
						+ info.couponsCode.substring(4, 8);
			}
			if (info.couponsCode.length() > 8
					&& info.couponsCode.length() < 12) {
				numberstr = numberstr
						+ " "
						+ info.couponsCode.substring(8,
								info.couponsCode.length());
			}
			if (info.couponsCode.length() >= 12) {
				numberstr = numberstr + " "
						+ info.couponsCode.substring(8, 12);
			}
			holder.tv_number.setText("券号：" + numberstr);

			holder.tv_time.setText("使用时段:" + info.beginTimeStr + " 至 "
					+ info.endTimeStr);
			holder.tv_limit_top.setText("本券只适用于" + info.houseName + "项目");
			holder.tv_limit_bottom.setText(info.useLimit);

			// A new listener is made on each bind, so a recycled row reports the row it now shows,
			// not the one it was built for.
			holder.tv_explain.setOnClickListener(new MyOnClickListener(info));
			return convertView;
		}
	}

	/**
	 * Sends the tapped row to the constructor's handler as message 0, with the row in obj; the
	 * receiver decides what to show.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private CardBagInfo.Row row;

		public MyOnClickListener(CardBagInfo.Row row) {
			this.row = row;
		}

		@Override
		public void onClick(View v) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.obj = row;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * Holds one list row's views; getView stores it in the row's tag.
	 */
	public class ViewHolder {
		public View view_top_bg;
		public TextView tv_content;
		public TextView tv_content_pre;
		public TextView tv_type;
		public TextView tv_number;
		public TextView tv_explain;
		public TextView tv_time;
		public TextView tv_limit_top;
		public TextView tv_limit_bottom;
		public ImageView img_line;
		public View img_state;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setData(List<String> list) {

	}

	/**
	 * Builds the GET query for one page of ten rows. The path is IP.CardBag, then an MD5 of a
	 * fixed string, today's local date as yyyy-MM-dd, the push id, a stored user value and the
	 * paging fields. For history page 3 it ends with &page=3&pagesize=10&status=HISTORY.
	 */
	private void getData(int currentPage, String status, final String type) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		long time = System.currentTimeMillis();
		// java.sql.Date is used only as a java.util.Date here. The formatter uses the default
		// locale and time zone, so the date string changes at local midnight.
		String timeString = dateFormat.format(new Date(time));
		String path = IP.CardBag + MD5Utils.md5("fwapp") + timeString
				+ "&userPushToken=" + AppUtils.getJpushID(context)
				+ "&userEncrypt="
				+ SharedPreferencesUtil.getString(context, "userEncrype")
				+ "&page=" + currentPage + "&pagesize=10&status=" + status;

		// type, either refresh or onLoad, is passed through unchanged so the callback knows
		// whether to replace or append.
		RequestNetwork(path, status, type);
	}

	/**
	 * Stops the tab's refresh or load spinner after a request that brought nothing; a failed load
	 * lowers the page counter that onLoad raised.
	 */
	private void stopLoading(String status, String type) {
		// Null when this tab's page has not been built yet.
		RefreshLayout layout = status.equals(REQUEST_STATUS_UNUSED) ? refreshLayout_unuse : refreshLayout_history;
		// Only a load raised a page counter, so only a load lowers it; a refresh just stops the
		// pull-down spinner.
		if (type.equals("onLoad")) {
			if (status.equals(REQUEST_STATUS_UNUSED)) {
				page_unuse--;
			} else {
				page_history--;
			}
			if (layout != null) {
				layout.setLoading(false);
			}
		} else if (layout != null) {
			layout.setRefreshing(false);
		}
	}

	/**
	 * Shows one shared loading dialog for both tabs and sends a GET. With no connection it shows
	 * a toast and stops the spinner, and a page counter raised by onLoad is lowered again.
	 */
	private void RequestNetwork(String path, final String status,
			final String type) {
		// MyApplication.urlparam rewrites the path before it is logged and sent.
		path = MyApplication.urlparam(context, path);

		LogUtils.i("卡包 :::" + path);

		if (internetUtils.getNetConnect()) {

			// One dialog is created on first use and reused. It is shown only if not already
			// visible, so overlapping requests from both tabs share it, and whichever callback
			// finishes first dismisses it.
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog().reateLoadingDialog(context);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

				// Holds the parsed response; each request gets its own callback object.
				private CardBagInfo cardBagInfo;

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
					stopLoading(status, type);
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					LogUtils.i("卡包::" + result);
					// Parses only when the text contains the word result after its first
					// character. Otherwise nothing is updated except dismissing the dialog.
					if (result.indexOf("result") > 0) {
						Gson gson = new Gson();
						cardBagInfo = gson.fromJson(result, CardBagInfo.class);

						// Any parsed response updates the shared discount URL before the result
						// code is checked.
						if (null != cardBagInfo.data.AppUrlVo.exclusiveDiscountUrl) {
							
							exclusiveDiscountUrl = cardBagInfo.data.AppUrlVo.exclusiveDiscountUrl;
						}
						
						
						// 10000 is the only code treated as success; any other code shows the
						// server's msg as a toast.
						if (cardBagInfo.result == 10000) {// 如果返回成功

							if (type.equals("refresh")) {// 刷新

								if (status.equals(REQUEST_STATUS_UNUSED)) {

									// A refresh that returns no rows clears the list, stops the
									// spinner and shows the empty view.
									if (cardBagInfo.data.Rows != null
											&& cardBagInfo.data.Rows.size() > 0) {
										// The response list becomes the tab's list, so later loads
										// append to it.
										unUsedRows = cardBagInfo.data.Rows;

										// The adapter is normally created in instantiateItem; this
										// branch covers the case where it is absent.
										if (unUsedAdapter == null) {
											unUsedAdapter = new MyListAdapter(
													unUsedRows, context, status);
											refreshLayout_unuse
													.setAdapter(unUsedAdapter);
											unUsedAdapter
													.notifyDataSetChanged();
										} else {
											unUsedAdapter.setData(unUsedRows);
											unUsedAdapter
													.notifyDataSetChanged();

										}

										if (refreshLayout_unuse != null
												&& refreshLayout_unuse
														.isRefreshing()) {
											refreshLayout_unuse
													.setRefreshing(false);
										}

										// Passes the current row count and the server Total, for
										// example 10 and 23 after the first page.
										refreshLayout_unuse.setResultSize(
												unUsedRows.size(),
												cardBagInfo.data.Total);

										unuseEmptyView
												.setVisibility(View.GONE);
									} else {
										// Clears in place, which also empties the adapter's list
										// because both hold the same object.
										unUsedRows.clear();
										if (unUsedAdapter != null) {
											unUsedAdapter.notifyDataSetChanged();
										}
										if (refreshLayout_unuse != null
												&& refreshLayout_unuse
														.isRefreshing()) {
											refreshLayout_unuse
													.setRefreshing(false);
										}
										unuseEmptyView
												.setVisibility(View.VISIBLE);
									}
								} else if (status.equals(REQUEST_STATUS_HISTORY)) {
									if (cardBagInfo.data.Rows != null
											&& cardBagInfo.data.Rows.size() > 0) {
										HistoryRows = cardBagInfo.data.Rows;

										if (historyAdapter == null) {
											historyAdapter = new MyListAdapter(
													HistoryRows, context, status);
											refreshLayout_history
													.setAdapter(historyAdapter);
										} else {
											historyAdapter
													.setData(HistoryRows);
										}

										if (refreshLayout_history != null
												&& refreshLayout_history
														.isRefreshing()) {
											refreshLayout_history
													.setRefreshing(false);
										}

										refreshLayout_history.setResultSize(
												HistoryRows.size(),
												cardBagInfo.data.Total);

										historyEmptyView
												.setVisibility(View.GONE);
										historyAdapter.notifyDataSetChanged();

									} else {
										HistoryRows.clear();
										if (historyAdapter != null) {
											historyAdapter.notifyDataSetChanged();
										}
										if (refreshLayout_history != null
												&& refreshLayout_history
														.isRefreshing()) {
											refreshLayout_history
													.setRefreshing(false);
										}
										historyEmptyView
												.setVisibility(View.VISIBLE);
									}
								}

							} else if (type.equals("onLoad")) {// 上拉
								if (status.equals(REQUEST_STATUS_UNUSED)) {
									// Appends the next page to the existing list. Rows must be
									// non-null here, and a page with zero rows leaves the list as
									// it was.
									for (int i = 0; i < cardBagInfo.data.Rows
											.size(); i++) {
										unUsedRows
												.add(cardBagInfo.data.Rows
														.get(i));
									}
									unUsedAdapter.setData(unUsedRows);

									refreshLayout_unuse.setResultSize(
											unUsedRows.size(),
											cardBagInfo.data.Total);// 显示是否全部加载
									if (refreshLayout_unuse.isLoading()) {
										refreshLayout_unuse.setLoading(false);
									}
									// After a load the empty view follows the total row count; for
									// example, 20 rows after two pages hides it.
									if (unUsedRows.size() > 0) {

										unuseEmptyView.setVisibility(View.GONE);
									} else {
										unuseEmptyView
												.setVisibility(View.VISIBLE);
									}
									unUsedAdapter.notifyDataSetChanged();

								} else if (status.equals(REQUEST_STATUS_HISTORY)) {
									for (int i = 0; i < cardBagInfo.data.Rows
											.size(); i++) {
										HistoryRows
												.add(cardBagInfo.data.Rows
														.get(i));
									}
									historyAdapter.setData(HistoryRows);

									refreshLayout_history.setResultSize(
											HistoryRows.size(),
											cardBagInfo.data.Total);// 显示是否全部加载
									if (refreshLayout_history.isLoading()) {
										refreshLayout_history.setLoading(false);
									}
									if (HistoryRows.size() > 0) {

										historyEmptyView
												.setVisibility(View.GONE);
									} else {
										historyEmptyView
												.setVisibility(View.VISIBLE);
									}
									historyAdapter.notifyDataSetChanged();

								}
							}
							// The page count stays two and getItemPosition is not overridden, so
							// the pager keeps its existing pages.
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, cardBagInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
					}
					// Runs for every successful response, whether or not it was parsed.
					loadingDialog.dismiss();
				}

			});
		} else {
			// On the offline path no request is sent and no dialog is shown.
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
			stopLoading(status, type);
		}
	}

}
