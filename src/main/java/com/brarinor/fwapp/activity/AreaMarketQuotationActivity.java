/*
 * Shows one district's housing market screen: the selected month's average price and sales count
 * with month-over-month change, a price trend chart, a TOP10 trade list that can be browsed by
 * month or by week, and a rise/fall TOP5 list. Loading runs as a chain. The trend reply fills
 * yearMonths and picks the starting month, then the handler fetches the week list (first time
 * only), then the TOP10 list, and last the rise/fall list, whose reply paints the page and reveals
 * the scroll view. trade_month_pos indexes both yearMonths and marketQuotationInfo.Data, and
 * trade_week_pos indexes weekInfo.Data; arrow clicks request the neighbouring period first and
 * only move these positions once a reply carries Code 102. One loading dialog is shared by every
 * request and stays up across the chain until its last step or an error branch closes it.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.TradeTopAdapter;
import com.brarinor.fwapp.bean.MarketQuotationInfo;
import com.brarinor.fwapp.bean.MarketQuotationTopInfo;
import com.brarinor.fwapp.bean.MarketQuotationTransactionStatusInfo;
import com.brarinor.fwapp.bean.MarketWeekInfo;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.view.LineGraphicView;
import com.brarinor.fwapp.view.MyListView;
import com.brarinor.fwapp.view.MySwitchView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Expects string extras city, district and yearMonth on the launching intent; yearMonth should
 * equal one of the YearMouth values the trend request returns, otherwise the last returned month
 * is shown.
 */
public class AreaMarketQuotationActivity extends Activity implements
		View.OnClickListener {
	private Context context;

	private ListView listView_trade_top;
	private ScrollView rootView;
	private View title_bar_left;
	private TextView title_bar_centre;
	private Dialog loadingDialog;
	private ImageView img_top_left, img_top_right;
	private TextView tv_top_title;
	/**
	 * yearMonth is the month asked for by the intent, compared verbatim with each YearMouth in the
	 * trend reply.
	 */
	private String yearMonth = "", city;
	/**
	 * trade_month_pos is the selected index into yearMonths; tradeType 0, 1 or 2 picks which
	 * ranking column the TOP10 list shows and which tab is highlighted.
	 */
	private int month, trade_month_pos, tradeType = 0;// 当前月份
	private TextView tv_average_price, tv_top_average_price,
			tv_top_average_price_unit, tv_top_average_price_rate,
			tv_top_trading_quantity, tv_top_trading_quantity_unit,
			tv_top_trading_quantity_rate;
	private ImageView img_top_average_price_rate, img_top_trading_quantity_rate;
	private MarketQuotationInfo marketQuotationInfo;// 全部行情
	/**
	 * Reassigned from marketQuotationInfo.Data at trade_month_pos, clamped to the last entry, each
	 * time the summary is repainted.
	 */
	private MarketQuotationInfo.MonthMarketQuotationInfo monthMarketQuotationInfo;// 对应月份数据
	private TextView tv_price_trend_unit, tv_trade_top, tv_trade_title,
			tv_trade_count, tv_trade_price, tv_trade_area;
	private TradeTopAdapter tradeTopAdapter;
	private LineGraphicView price_trend;

	private ImageView img_trade_left, img_trade_right;
	private InternetUtils internetUtils;
	/**
	 * Built from the trend reply in the same order, so index i here matches
	 * marketQuotationInfo.Data index i; it must be filled before any arrow or switch handler
	 * indexes it.
	 */
	private String[] yearMonths;// 时间数据
	/**
	 * Holds the last TOP10 reply with Code 102; it stays null until the first one, and the ranking
	 * tabs check it before switching.
	 */
	private MarketQuotationTopInfo marketQuotationTopInfo;

	private TextView tv_transaction_status_title, tv_transaction_status_name,
			tv_transaction_status_type, tv_turnover;
	private ImageView img_transaction_status_left, img_transaction_status_right;
	private MyListView listview_transaction_status;

	/**
	 * Each message starts the next request of the load chain from a fresh main-thread message
	 * rather than from inside the previous network callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_GET_WEEK:
				getWeekData();
				break;
			case REQUEST_GET_TOP10:
				// The week's factValue is only appended in week mode; passing REQUEST_GET_RISE as
				// the direction makes the TOP10 reply forward to the rise/fall request instead of
				// finishing on its own.
				getTop10Data(yearMonths[trade_month_pos],
						weekInfo.Data.get(trade_week_pos).factValue,
						REQUEST_GET_RISE);
				break;
			case REQUEST_GET_RISE:
				getRiseDownInfo(yearMonths[trade_month_pos]);
				break;
			}
		};
	};
	private MySwitchView myswitchView, myswitchView_trade;
	/**
	 * isMonth is true while the TOP10 list is browsed by month and changes only after the server
	 * confirms; isRise picks Type=1 or Type=2 in the rise/fall URL.
	 */
	private boolean isMonth = false, isRise = true;
	/**
	 * Index into weekInfo.Data; set to the last week when the week list arrives.
	 */
	private int trade_week_pos = 0;
	/**
	 * Fetched once; later trend replies go straight to the TOP10 step when this is already set.
	 */
	private MarketWeekInfo weekInfo;
	/**
	 * Today's month with no leading zero, for example "7", used when mapping a week label back to
	 * a month.
	 */
	private String currentMonth = "";
	/**
	 * These codes also serve as direction values: 2 and 3 are neither 0 nor 1, so updateTop10Data
	 * repaints without moving any position.
	 */
	private static final int REQUEST_GET_WEEK = 1, REQUEST_GET_TOP10 = 2,
			REQUEST_GET_RISE = 3;
	/**
	 * Replaced only by replies with Code 102, so a failed rise/fall request leaves the previous
	 * list on screen.
	 */
	private MarketQuotationTopInfo riseOrDownInfo;
	private RiseOrDownAdapter riseOrDownAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_quotation);
		initView();
	}

	private String district;

	/**
	 * Binds every view and listener before getData runs last, so all callbacks find their views
	 * ready when replies arrive.
	 */
	private void initView() {
		context = this;
		internetUtils = new InternetUtils(context);
		// currentMonth comes from formatting now as yyyy-MM and stripping the year and any leading
		// zero, so a month part of 07 gives "7".
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		String datetime = format.format(date);
		currentMonth = getMonth(datetime);
		// getExtras must not be null, and a missing yearMonth makes getMonth throw on the next
		// lines.
		city = getIntent().getExtras().getString("city");
		district = getIntent().getExtras().getString("district");
		yearMonth = (String) getIntent().getExtras().get("yearMonth");
		// Only the month number is kept for the titles: a yearMonth whose month part is 09 gives
		// 9.
		month = Integer.valueOf(getMonth(yearMonth));
		rootView = (ScrollView) findViewById(R.id.scrollview);
		title_bar_left = findViewById(R.id.title_bar_leftback);
		title_bar_left.setOnClickListener(this);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_centre.requestFocus();
		title_bar_centre.setText(district + "市场行情");

		img_top_left = (ImageView) findViewById(R.id.img_top_left);
		img_top_right = (ImageView) findViewById(R.id.img_top_right);
		img_top_left.setOnClickListener(this);
		img_top_right.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(month + "月成交情况");

		tv_top_average_price = (TextView) findViewById(R.id.tv_top_average_price);

		tv_top_average_price_unit = (TextView) findViewById(R.id.tv_top_average_price_unit);

		tv_top_average_price_rate = (TextView) findViewById(R.id.tv_top_average_price_rate);
		img_top_average_price_rate = (ImageView) findViewById(R.id.img_top_average_price_rate);

		tv_top_trading_quantity = (TextView) findViewById(R.id.tv_top_trading_quantity);
		tv_top_trading_quantity_unit = (TextView) findViewById(R.id.tv_top_trading_quantity_unit);
		tv_top_trading_quantity_rate = (TextView) findViewById(R.id.tv_top_trading_quantity_rate);
		img_top_trading_quantity_rate = (ImageView) findViewById(R.id.img_top_trading_quantity_rate);

		tv_price_trend_unit = (TextView) findViewById(R.id.tv_price_trend_unit);

		price_trend = (LineGraphicView) findViewById(R.id.price_trend);
		tv_trade_top = (TextView) findViewById(R.id.tv_trade_top);
		tv_trade_top.setText(district + "成交TOP10");
		listView_trade_top = (ListView) findViewById(R.id.listView_trade_top);

		img_trade_left = (ImageView) findViewById(R.id.img_trade_left);
		img_trade_right = (ImageView) findViewById(R.id.img_trade_right);
		img_trade_left.setOnClickListener(this);
		img_trade_right.setOnClickListener(this);
		tv_trade_title = (TextView) findViewById(R.id.tv_trade_title);
		tv_trade_count = (TextView) findViewById(R.id.tv_trade_count);
		tv_trade_price = (TextView) findViewById(R.id.tv_trade_price);
		tv_trade_area = (TextView) findViewById(R.id.tv_trade_area);
		tv_trade_count.setOnClickListener(this);
		tv_trade_price.setOnClickListener(this);
		tv_trade_area.setOnClickListener(this);
		// The count tab is highlighted first, matching the column the adapter is first created
		// with.
		tradeType = 0;
		setTradeType();

		myswitchView_trade = (MySwitchView) findViewById(R.id.myswitchView_trade);
		myswitchView_trade.format("月", "周", Color.parseColor("#ff9900"),
				Color.parseColor("#ff9900"));
		myswitchView_trade.setVisibility(View.VISIBLE);
		myswitchView_trade
				.setOnSwitchStateChangeListener(new MySwitchView.OnSwitchStateChangeListener() {
					@Override
					public void OnSwitchStateChange(boolean state) {
						// Reacts only when the requested mode differs from isMonth; isMonth itself
						// changes only in the request callback after the server accepts the new
						// mode.
						if (isMonth != state) {
							// Without a week list there is nothing to map between modes, so the
							// week list is fetched instead.
							if (weekInfo != null) {
								int month_pos = 0;
								int week_pos = -1;
								// Going from month to week: scan the weeks for the first whose
								// start or end month equals the selected month.
								if (isMonth) {
									String picker_month = getMonth(yearMonths[trade_month_pos]);
									month_pos = trade_month_pos;
									for (int i = 0; i < weekInfo.Data.size(); i++) {
										MarketWeekInfo.WeekDetail week = weekInfo.Data.get(i);
										week_pos = i;
										String displayValue = week.displayValue;
										String encontry = "月";
										int li = displayValue.indexOf("~");
										int firstIndex = 0; // 第一次出现的位置
										int nextIndex = 0; // 向前推进的位置
										int secondIndex; // 第二次出现的位置
										// Finds the first and second "月" in the label. For a label
										// such as "3月28日~4月3日", firstIndex is 1 and secondIndex is
										// 7, so preeee is "3" and end, taken after "~", is "4".
										while (true) {
											if (nextIndex >= displayValue
													.length()
													|| (secondIndex = displayValue
															.indexOf(encontry,
																	nextIndex)) <= 0) {
												// No further "月", or one at index 0, ends the scan
												// with secondIndex 0; with only one "月" the
												// substring for end then throws, and the catch
												// treats the week as no match.
												secondIndex = 0;
												break;
											}
											Log.i("dd", secondIndex + "  ..  "
													+ nextIndex);
											if (firstIndex != 0) {
												break;
											}
											nextIndex = secondIndex + 1;
											firstIndex = secondIndex;
										}
										try {
											String preeee = displayValue
													.substring(0, firstIndex);
											String end = displayValue
													.substring(li + 1,
															secondIndex);
											LogUtils.i(" pree=" + preeee
													+ " end=" + end + " week="
													+ displayValue);
											// A match on either the start month or the end month
											// keeps this week_pos.
											if (preeee.equals(picker_month)) {
												break;
											}
											if (end.equals(picker_month)) {
												break;
											}
										} catch (Exception e) {
										}
										// Reached only when this week did not match, so after a
										// full scan with no match week_pos is -1.
										week_pos = -1;
									}
								} else {
									// Going from week to month: map the current week's label to a
									// month in yearMonths.
									MarketWeekInfo.WeekDetail week = weekInfo.Data
											.get(trade_week_pos);
									week_pos = trade_week_pos;
									String displayValue = week.displayValue;
									String encontry = "月";
									int li = displayValue.indexOf("~");
									int firstIndex = 0; // 第一次出现的位置
									int nextIndex = 0; // 向前推进的位置
									int secondIndex; // 第二次出现的位置
									while (true) {
										if (nextIndex >= displayValue.length()
												|| (secondIndex = displayValue
														.indexOf(encontry,
																nextIndex)) <= 0) {
											secondIndex = 0;
											break;
										}
										Log.i("dd", secondIndex + "  ..  "
												+ nextIndex);
										if (firstIndex != 0) {
											break;
										}
										nextIndex = secondIndex + 1;
										firstIndex = secondIndex;
									}
									month_pos = -1;
									try {
										String preeee = displayValue
												.substring(0, firstIndex);
										String end = displayValue.substring(
												li + 1, secondIndex);
										// When the week ends in today's month, its start month is
										// used instead; with today's month 4, "3月28日~4月3日" maps to
										// 3.
										if (end.equals(currentMonth)) {
											end = preeee;
										}
										for (int i = 0; i < yearMonths.length; i++) {
											if (getMonth(yearMonths[i])
													.equals(end)) {
												month_pos = i;
												break;
											}
										}
									} catch (Exception e) {
									}
								}
								// Any unmatched side keeps its current position.
								if (month_pos == -1) {
									month_pos = trade_month_pos;
								}
								if (week_pos == -1) {
									week_pos = trade_week_pos;
								}
								// state is the new mode; positions and isMonth are committed only
								// if this request succeeds.
								getTop10Data(month_pos, week_pos, state);
							} else {
								getWeekData();
							}
						}
					}
				});
		// The starting mode follows the switch's initial state.
		isMonth = myswitchView_trade.getState();

		tv_transaction_status_title = (TextView) findViewById(R.id.tv_transaction_status_title);
		img_transaction_status_left = (ImageView) findViewById(R.id.img_transaction_status_left);
		img_transaction_status_right = (ImageView) findViewById(R.id.img_transaction_status_right);

		// This title is later replaced with a TOP5 title, matching the Top=5 rise/fall request.
		tv_transaction_status_title.setText(month + "月" + district + "涨跌榜TOP10");
		// The rise/fall list has no paging, so its arrows and the ll_transaction_status block are
		// hidden.
		img_transaction_status_left.setVisibility(View.GONE);
		img_transaction_status_right.setVisibility(View.GONE);
		findViewById(R.id.ll_transaction_status).setVisibility(View.GONE);

		myswitchView = (MySwitchView) findViewById(R.id.myswitchView);
		myswitchView.setVisibility(View.VISIBLE);
		myswitchView
				.setOnSwitchStateChangeListener(new MySwitchView.OnSwitchStateChangeListener() {
					@Override
					public void OnSwitchStateChange(boolean state) {
						// Re-requests the selected month with the new rise or fall type;
						// yearMonths must already be loaded.
						isRise = state;
						getRiseDownInfo(yearMonths[trade_month_pos]);
					}
				});

		tv_average_price = (TextView) findViewById(R.id.tv_average_price);
		tv_turnover = (TextView) findViewById(R.id.tv_turnover);
		tv_transaction_status_type = (TextView) findViewById(R.id.tv_transaction_status_type);
		tv_transaction_status_name = (TextView) findViewById(R.id.tv_transaction_status_name);

		tv_transaction_status_type.setText("成交均价");
		tv_transaction_status_name.setText("楼盘");
		listview_transaction_status = (MyListView) findViewById(R.id.listview_transaction_status);
		isMonth = myswitchView_trade.getState();
		// Starts the load chain once every view above is bound.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;
		// Forces month mode and requests the previous month; pos only picks which month to fetch,
		// and updateTop10Data moves trade_month_pos after the reply, with direction 0. At index 0
		// the clamp re-requests the same month.
		case R.id.img_top_left:
			isMonth = true;
			myswitchView_trade.toggleState(false);
			int pos = this.trade_month_pos;
			pos--;
			if (pos < 0) {
				pos = 0;
			}
			getTop10Data(yearMonths[pos], null, 0);
			break;
		// Same as the left arrow, one month forward, clamped to the last index.
		case R.id.img_top_right:
			isMonth = true;
			myswitchView_trade.toggleState(false);
			int pos_r = this.trade_month_pos;
			pos_r++;
			if (pos_r > yearMonths.length - 1) {
				pos_r = yearMonths.length - 1;
			}
			getTop10Data(yearMonths[pos_r], null, 1);
			break;
		// In month mode, steps the month; in week mode, steps the week while keeping the month in
		// the URL.
		case R.id.img_trade_left:
			if (isMonth) {
				int pos_l = trade_month_pos;
				pos_l--;
				if (pos_l < 0) {
					pos_l = 0;
				}
				getTop10Data(yearMonths[pos_l], null, 0);
			} else {
				// With trade_week_pos 3 this requests week 2's factValue, and the reply's
				// direction 0 then decrements trade_week_pos to 2.
				int ppp = trade_week_pos;
				ppp--;
				if (ppp < 0) {
					ppp = 0;
				}
				getTop10Data(yearMonths[trade_month_pos],
						weekInfo.Data.get(ppp).factValue, 0);
			}
			break;
		case R.id.img_trade_right:
			if (isMonth) {
				int pos_rt = trade_month_pos;
				pos_rt++;
				if (pos_rt > yearMonths.length - 1) {
					pos_rt = yearMonths.length - 1;
				}
				getTop10Data(yearMonths[pos_rt], null, 1);
			} else {
				int ppp = trade_week_pos;
				ppp++;
				if (ppp > weekInfo.Data.size() - 1) {
					ppp = weekInfo.Data.size() - 1;
				}
				getTop10Data(yearMonths[trade_month_pos],
						weekInfo.Data.get(ppp).factValue, 1);
			}
			break;
		// listview 的选择类型 成交套数，成交均价，成交面积TOP10
		case R.id.tv_trade_count:
			// Tabs only re-style and re-sort data that is already loaded, so a click before the
			// first TOP10 reply is ignored.
			if (marketQuotationTopInfo == null
					|| marketQuotationTopInfo.Data == null) {
				return;
			}
			tradeType = 0;
			setTradeType();
			changeTopType();
			break;
		case R.id.tv_trade_price:
			// With no data yet, the price tab re-requests TOP10 with direction 2, which repaints
			// without moving, and stays on the current tab.
			if (marketQuotationTopInfo == null
					|| marketQuotationTopInfo.Data == null) {
				getTop10Data(yearMonths[trade_month_pos],
						weekInfo.Data.get(trade_week_pos).factValue, 2);
				return;
			}
			tradeType = 1;
			setTradeType();
			changeTopType();
			break;
		case R.id.tv_trade_area:
			if (marketQuotationTopInfo == null
					|| marketQuotationTopInfo.Data == null) {
				return;
			}
			tradeType = 2;
			setTradeType();
			changeTopType();
			break;
		default:
			break;
		}
	}

	/**
	 * Repaints the month summary, the titles and the top arrows for trade_month_pos, then hands
	 * over to updateData for the chart.
	 */
	private void updateTransactionStatusMonInfos() {

		// Clamps the index to the last month of the trend list.
		if (trade_month_pos >= marketQuotationInfo.Data.size()) {
			monthMarketQuotationInfo = marketQuotationInfo.Data
					.get(marketQuotationInfo.Data.size() - 1);
		} else {
			monthMarketQuotationInfo = marketQuotationInfo.Data
					.get(trade_month_pos);
		}

		String time = getMonth(monthMarketQuotationInfo.YearMouth);

		tv_top_title.setText(time + "月成交情况");

		if (marketQuotationTopInfo != null) {
			// The title shows the real row count when fewer than 10 rows came back, for example
			// "TOP7".
			if (marketQuotationTopInfo.Data.size() < 10) {
				tv_trade_top.setText(district + "成交TOP"
						+ marketQuotationTopInfo.Data.size());
			} else {
				tv_trade_top.setText(district + "成交TOP10");
			}
		} else {
			tv_trade_top.setText(district + "成交TOP10");
		}

		// 涨跌榜TOP5

		tv_transaction_status_title.setText(time + "月" + district + "涨跌榜TOP5");

		// Arrows are hidden and disabled at either end of the month list; they are re-enabled
		// here, which updateData relies on.
		if (trade_month_pos == marketQuotationInfo.Data.size() - 1) {
			img_top_right.setVisibility(View.INVISIBLE);
			img_top_right.setEnabled(false);

		} else {
			img_top_right.setVisibility(View.VISIBLE);
			img_top_right.setEnabled(true);
		}
		if (trade_month_pos == 0) {
			img_top_left.setVisibility(View.INVISIBLE);
			img_top_left.setEnabled(false);
		} else {
			img_top_left.setVisibility(View.VISIBLE);
			img_top_left.setEnabled(true);
		}

		tv_top_average_price.setText("" + monthMarketQuotationInfo.SoldAvgPrice);

		// PriceIsUp 2 means no change and hides the icon, 1 adds a "+" prefix with the up icon,
		// and any other value shows PriceMonthly as returned with the down icon.
		if (monthMarketQuotationInfo.PriceIsUp == 2) {
			tv_top_average_price_rate.setText("环比：- - 0%");
			img_top_average_price_rate.setVisibility(View.GONE);
		} else {
			img_top_average_price_rate.setVisibility(View.VISIBLE);
			if (monthMarketQuotationInfo.PriceIsUp == 1) {
				tv_top_average_price_rate.setText("环比：+"
						+ monthMarketQuotationInfo.PriceMonthly);
				img_top_average_price_rate
						.setImageResource(R.drawable.up_w);
			} else {
				tv_top_average_price_rate.setText("环比："
						+ monthMarketQuotationInfo.PriceMonthly);
				img_top_average_price_rate
						.setImageResource(R.drawable.down_w);
			}
		}

		tv_top_trading_quantity.setText(""
				+ monthMarketQuotationInfo.Soldcount);

		// CountIsUp uses the same three cases for the sales count.
		if (monthMarketQuotationInfo.CountIsUp == 2) {
			tv_top_trading_quantity_rate.setText("环比：- - 0%");
			img_top_trading_quantity_rate.setVisibility(View.GONE);
		} else {
			img_top_trading_quantity_rate.setVisibility(View.VISIBLE);
			if (monthMarketQuotationInfo.CountIsUp == 1) {
				tv_top_trading_quantity_rate.setText("环比：+"
						+ monthMarketQuotationInfo.CountMonthly);
				img_top_trading_quantity_rate
						.setImageResource(R.drawable.up_w);
			} else {
				tv_top_trading_quantity_rate.setText("环比："
						+ monthMarketQuotationInfo.CountMonthly);
				img_top_trading_quantity_rate
						.setImageResource(R.drawable.down_w);
			}
		}
		// Marks the chart point first; updateData then sets the chart data for the same index and
		// redraws it.
		price_trend.setSelectPosition(trade_month_pos);
		updateData();

	}

	// 获取数据
	private void getData() {
		// Trend request; its reply fills yearMonths, and direction 3 is not read by the trend
		// branch.
		String url = "http://datacenter.example/DataCenterService.svc/GetMarketData?City=" + city
				+ "&Skip=1&Count=6&Desc=0&District=" + district;
		LogUtils.i("url " + url);
		RequestNetwork(url, "trend", 3);
	}

	// 获取数据weeks
	private void getWeekData() {
		// The week URL needs the last month of the trend list, so nothing is sent before the trend
		// reply.
		if (yearMonths == null || yearMonths.length == 0) {
			return;
		}
		String url = "http://datacenter.example/DataCenterService.svc/GetWeekOfYears?months="
				+ yearMonths[yearMonths.length - 1] + "&" + "City=" + city
				+ "&Area=" + district;
		LogUtils.i("市场行情week url::::" + url);
		RequestNetwork(url, "week", 3);
	}

	// 获取top10
	private void getTop10Data(String yearMonth, String value, int type) {
		// Type=0 is the trade ranking, limited to 10 rows for one month.
		String url = "http://datacenter.example/DataCenterService.svc/TradeTop?Type=0&City=" + city
				+ "&Top=10&Time=" + yearMonth + "&District=" + district;
		// Month arrows pass null; a week's factValue is appended only in week mode, so a value
		// passed in month mode is dropped.
		if (value != null) {
			if (!isMonth) {
				url = url + "&factValue=" + value;
			}
		}
		LogUtils.i("区域市场行情top url::::" + url);
		RequestNetwork(url, "top", type);
	}

	/**
	 * Used by the mode switch: state is the target mode, and the week's factValue is added only
	 * when the target is week mode.
	 */
	private void getTop10Data(int monthIndex, int weekIndex, Boolean state) {
		String url = "http://datacenter.example/DataCenterService.svc/TradeTop?Type=0&City=" + city
				+ "&Top=10&Time=" + yearMonths[monthIndex] + "&District=" + district;
		if (!state) {
			url = url + "&factValue=" + weekInfo.Data.get(weekIndex).factValue;
		}
		LogUtils.i("市场行情top url::::" + url);
		RequestNetwork(url, monthIndex, weekIndex, state);
	}

	// 月/周切换时请求TOP10，成功后记录新的位置并切换开关，失败则还原开关
	private void RequestNetwork(String url, final int monthIndex,
			final int weekIndex, final Boolean state) {
		// Offline, the switch gets toggleState(state) and no request is sent.
		if (internetUtils.getNetConnect()) {
			// One dialog is created lazily and reused by every request.
			if (loadingDialog == null) {
				ProgressDialog progressDialog = new ProgressDialog();
				loadingDialog = progressDialog.reateLoadingDialog(context);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					myswitchView_trade.toggleState(state);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					LogUtils.i("市场行情::  " + result);
					// Parsing only starts when "Code" appears after the first character of the
					// body.
					if (result.indexOf("Code") > 0) {
						Gson gson = new Gson();
						marketQuotationTopInfo = gson.fromJson(result,
								MarketQuotationTopInfo.class);
						// Code 102 is success: only then are the new mode and both positions
						// stored.
						if (marketQuotationTopInfo.Code == 102) {
							AreaMarketQuotationActivity.this.isMonth = state;
							trade_month_pos = monthIndex;
							trade_week_pos = weekIndex;
							myswitchView_trade.toggleState(!state);
							// REQUEST_GET_RISE is neither 0 nor 1, so updateTop10Data repaints at
							// the committed positions without stepping.
							updateTop10Data(REQUEST_GET_RISE);
							// In month mode the rise/fall list is also reloaded for the committed
							// month.
							if (isMonth) {
								getRiseDownInfo(yearMonths[trade_month_pos]);
							}
						} else {
							myswitchView_trade.toggleState(state);
							Toast.makeText(context, "请求数据失败",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						myswitchView_trade.toggleState(state);
						Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT)
								.show();
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});
		} else {
			myswitchView_trade.toggleState(state);
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Type is 1 when isRise is set and 2 otherwise, with Top=5 rows for the given month.
	 */
	private void getRiseDownInfo(String time) {
		String url = "http://datacenter.example/DataCenterService.svc/TradeTop?Type="
				+ (isRise ? "1" : "2") + "&City=" + city + "&Top=5&Time="
				+ time + "&District=" + district;
		LogUtils.i("区域市场行情涨跌榜 url::::" + url);
		RequestNetwork(url, "RiseDown", 2);
	}

	// 网络请求并按 flag 解析数据；direction 0 上一页，1 下一页，3 继续请求涨跌榜
	private void RequestNetwork(String url, final String flag,
			final int direction) {
		// Offline, the request is skipped and only a toast is shown.
		if (internetUtils.getNetConnect()) {
			if (loadingDialog == null) {
				ProgressDialog progressDialog = new ProgressDialog();
				loadingDialog = progressDialog.reateLoadingDialog(context);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
					img_top_left.setEnabled(true);
					img_top_left.setEnabled(true);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					img_top_left.setEnabled(true);
					img_top_left.setEnabled(true);
					String result = arg0.result;
					// Parsing only starts when "Code" appears after the first character of the
					// body; each flag then parses its own reply type.
					if (result.indexOf("Code") > 0) {
						Gson gson = new Gson();
						if (flag.equals("trend")) {
							// 市场行情
							marketQuotationInfo = gson.fromJson(result,
									MarketQuotationInfo.class);
							if (marketQuotationInfo.Code == 102) {
								// An empty trend list stops the chain here, and the loading dialog
								// is closed.
								if (marketQuotationInfo.Data.size() == 0) {
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									return;
								}
								// yearMonths mirrors marketQuotationInfo.Data order.
								yearMonths = new String[marketQuotationInfo.Data
										.size()];

								boolean isYearMonth = false;

								for (int index = 0; index < marketQuotationInfo.Data
										.size(); index++) {
									yearMonths[index] = marketQuotationInfo.Data
											.get(index).YearMouth;
									// If a month appears twice, the later index wins because the
									// loop does not stop at a match.
									if (yearMonths[index].equals(yearMonth)) {
										trade_month_pos = index;
										isYearMonth = true;
									}
								}
								// Falls back to the newest entry: with 6 months and no match,
								// trade_month_pos becomes 5.
								if (!isYearMonth) {
									trade_month_pos = marketQuotationInfo.Data
											.size() - 1;
								}
								// The week list is fetched only once; after that the chain goes
								// straight to TOP10.
								if (weekInfo == null) {// 获取周信息
									handler.sendEmptyMessage(REQUEST_GET_WEEK);
								} else {
									handler.sendEmptyMessage(REQUEST_GET_TOP10);
								}
							} else {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								Toast.makeText(context, "请求数据失败",
										Toast.LENGTH_SHORT).show();
							}
						} else if (flag.equals("top")) {
							// 区域市场行情
							MarketQuotationTopInfo topInfo = gson.fromJson(result,
									MarketQuotationTopInfo.class);
							// The reply is stored only on Code 102, so a failed page keeps the
							// previous list.
							if (topInfo.Code == 102) {
								marketQuotationTopInfo = topInfo;
								// During the initial chain, painting is deferred until the
								// rise/fall reply arrives.
								if (direction == REQUEST_GET_RISE) {
									handler.sendEmptyMessage(REQUEST_GET_RISE);
								} else {
									// Moves the month or week position by the direction, then
									// repaints the list.
									updateTop10Data(direction);
									// Week paging leaves the rise/fall list as it is, since that
									// list is per month.
									if (isMonth) {
										getRiseDownInfo(yearMonths[trade_month_pos]);
									}
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
								}
							} else {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								Toast.makeText(context, "请求数据失败",
										Toast.LENGTH_SHORT).show();
							}
						} else if (flag.equals("transaction_status")) {
							MarketQuotationTransactionStatusInfo marketQuotationTransactionStatusInfo = gson
									.fromJson(result,
											MarketQuotationTransactionStatusInfo.class);
							if (marketQuotationTransactionStatusInfo.Code == 102) {
								updateTransactionStatusMonInfos();
							} else {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								Toast.makeText(context, "请求数据失败",
										Toast.LENGTH_SHORT).show();
							}
						} else if (flag.equals("RiseDown")) {
							MarketQuotationTopInfo riseDown = gson.fromJson(result,
									MarketQuotationTopInfo.class);
							// A failed reply keeps the previous riseOrDownInfo, yet the page is
							// still painted below.
							if (riseDown.Code == 102) {
								riseOrDownInfo = riseDown;
							} else {
								Toast.makeText(context, "请求数据失败",
										Toast.LENGTH_SHORT).show();
							}
							// On the first load the TOP10 list is first painted here;
							// REQUEST_GET_TOP10 is 2, so no position moves.
							if (tradeTopAdapter == null) {
								updateTop10Data(REQUEST_GET_TOP10);
							}
							// Paints the month summary and chart, then the rise/fall rows, then
							// reveals the page, which ends the load chain.
							updateTransactionStatusMonInfos();
							updateRiseOrDown();
							rootView.setVisibility(View.VISIBLE);
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						} else if (flag.equals("week")) {
							weekInfo = gson.fromJson(result,
									MarketWeekInfo.class);
							// An empty week list stops the chain here because week positions could
							// not be indexed.
							if (weekInfo.Code == 102
									&& weekInfo.Data != null
									&& weekInfo.Data.size() > 0) {
								// Starts on the newest week.
								trade_week_pos = weekInfo.Data.size() - 1;
								handler.sendEmptyMessage(REQUEST_GET_TOP10);
							} else {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								Toast.makeText(context, "请求数据失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							Toast.makeText(context, "请求数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else {
			img_top_left.setEnabled(true);
			img_top_left.setEnabled(true);
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Repaints the month figures, the top arrows and the chart for trade_month_pos, clamped to the
	 * last entry.
	 */
	private void updateData() {
		if (marketQuotationInfo.Data.size() == 0) {
			return;
		}
		MarketQuotationInfo.MonthMarketQuotationInfo quotationInfo;
		if (trade_month_pos >= marketQuotationInfo.Data.size()) {
			quotationInfo = marketQuotationInfo.Data.get(marketQuotationInfo.Data
					.size() - 1);
		} else {
			quotationInfo = marketQuotationInfo.Data
					.get(trade_month_pos);
		}
		String time = getMonth(quotationInfo.YearMouth);
		// time is already a bare month, so the second getMonth leaves it unchanged: "11" stays 11.
		month = Integer.valueOf(getMonth(time));
		tv_top_average_price.setText("" + quotationInfo.SoldAvgPrice);
		if (quotationInfo.PriceIsUp == 2) {
			tv_top_average_price_rate.setText("环比：- - 0%");
			img_top_average_price_rate.setVisibility(View.GONE);
		} else {
			img_top_average_price_rate.setVisibility(View.VISIBLE);
			if (quotationInfo.PriceIsUp == 1) {
				tv_top_average_price_rate.setText("环比：+"
						+ quotationInfo.PriceMonthly);
				img_top_average_price_rate
						.setImageResource(R.drawable.up_w);
			} else {
				tv_top_average_price_rate.setText("环比："
						+ quotationInfo.PriceMonthly);
				img_top_average_price_rate
						.setImageResource(R.drawable.down_w);
			}
		}

		tv_top_trading_quantity
				.setText("" + quotationInfo.Soldcount);

		if (quotationInfo.CountIsUp == 2) {
			tv_top_trading_quantity_rate.setText("环比：- - 0%");
			img_top_trading_quantity_rate.setVisibility(View.GONE);
		} else {
			img_top_trading_quantity_rate.setVisibility(View.VISIBLE);
			if (quotationInfo.CountIsUp == 1) {
				tv_top_trading_quantity_rate.setText("环比：+"
						+ quotationInfo.CountMonthly);
				img_top_trading_quantity_rate
						.setImageResource(R.drawable.up_w);
			} else {
				tv_top_trading_quantity_rate.setText("环比："
						+ quotationInfo.CountMonthly);
				img_top_trading_quantity_rate
						.setImageResource(R.drawable.down_w);
			}
		}
		// This method only disables the arrows at the ends; re-enabling comes from
		// updateTransactionStatusMonInfos, which runs first.
		if (trade_month_pos == 0) {
			img_top_left.setVisibility(View.INVISIBLE);
			img_top_left.setEnabled(false);
		} else {
			img_top_left.setVisibility(View.VISIBLE);
		}
		if (trade_month_pos == marketQuotationInfo.Data.size() - 1) {
			img_top_right.setVisibility(View.INVISIBLE);
			img_top_right.setEnabled(false);
		} else {
			img_top_right.setVisibility(View.VISIBLE);
		}
		// Hands the whole trend list and the selected index to the chart, then forces a redraw.
		price_trend.setData(marketQuotationInfo, trade_month_pos);
		price_trend.invalidate();
	}

	/**
	 * type 0 steps back, 1 steps forward, and any other value keeps the position; the result is
	 * clamped to the list being browsed.
	 */
	private void updateTop10Data(int type) {
		if (marketQuotationTopInfo != null) {
			// With 6 months at index 0, type 0 gives -1, which is clamped back to 0.
			if (isMonth) {
				if (type == 0) {
					trade_month_pos--;
				} else if (type == 1) {
					trade_month_pos++;
				}
				if (trade_month_pos < 0) {
					trade_month_pos = 0;
				}
				if (trade_month_pos >= yearMonths.length) {
					trade_month_pos = yearMonths.length - 1;
				}
			} else {
				if (type == 0) {
					trade_week_pos--;
				} else if (type == 1) {
					trade_week_pos++;
				}
				if (trade_week_pos < 0) {
					trade_week_pos = 0;
				}
				if (trade_week_pos >= weekInfo.Data.size()) {
					trade_week_pos = weekInfo.Data.size() - 1;
				}
				// After a week step, the month lookup and the TOP title are refreshed.
				week2month();
			}

			// The first adapter starts on column 0; later replies keep the tab selected in
			// tradeType.
			if (tradeTopAdapter == null) {
				tradeTopAdapter = new TradeTopAdapter(context,
						marketQuotationTopInfo.Data, 0);
				listView_trade_top.setAdapter(tradeTopAdapter);
			} else {
				tradeTopAdapter.setData(marketQuotationTopInfo.Data, tradeType);
			}
			// Measured with UNSPECIFIED, the ListView reports about one row's height, so
			// multiplying by the row count sizes it to show every row inside the ScrollView.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView_trade_top
					.getLayoutParams();
			listView_trade_top.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			// With 7 rows the title reads "TOP7" and the height is 7 rows; 10 or more rows cap
			// both at 10.
			if (marketQuotationTopInfo.Data.size() < 10) {
				tv_trade_top.setText(district + "成交TOP"
						+ marketQuotationTopInfo.Data.size());
				layoutParams.height = listView_trade_top.getMeasuredHeight()
						* marketQuotationTopInfo.Data.size();
				LogUtils.i("数据不足，改top----数量");
			} else {
				tv_trade_top.setText(district + "成交TOP10");
				layoutParams.height = listView_trade_top.getMeasuredHeight() * 10;
				LogUtils.i("数据足够，改top----数量");
			}
			listView_trade_top.setLayoutParams(layoutParams);
			// Refreshes the period title and the list arrows for the new positions.
			setTradeTop();
		}
	}

	/**
	 * Shows the month or the week label and hides the arrow at each end of the list being browsed.
	 */
	private void setTradeTop() {
		if (isMonth) {
			tv_trade_title.setText(getMonth(yearMonths[trade_month_pos]) + "月份");
			if (trade_month_pos == yearMonths.length - 1) {
				img_trade_right.setVisibility(View.INVISIBLE);
				img_trade_right.setEnabled(false);
			} else {
				img_trade_right.setVisibility(View.VISIBLE);
				img_trade_right.setEnabled(true);
			}
			if (trade_month_pos == 0) {
				img_trade_left.setVisibility(View.INVISIBLE);
				img_trade_left.setEnabled(false);
			} else {
				img_trade_left.setVisibility(View.VISIBLE);
				img_trade_left.setEnabled(true);
			}
		} else {
			tv_trade_title.setText(weekInfo.Data.get(trade_week_pos).displayValue);
			if (trade_week_pos == weekInfo.Data.size() - 1) {
				img_trade_right.setVisibility(View.INVISIBLE);
				img_trade_right.setEnabled(false);
			} else {
				img_trade_right.setVisibility(View.VISIBLE);
				img_trade_right.setEnabled(true);
			}
			if (trade_week_pos == 0) {
				img_trade_left.setVisibility(View.INVISIBLE);
				img_trade_left.setEnabled(false);
			} else {
				img_trade_left.setVisibility(View.VISIBLE);
				img_trade_left.setEnabled(true);
			}
		}
	}

	/**
	 * 设置当前选中
	 */
	private void setTradeType() {
		// The outer tabs, 0 and 2, use rounded drawables for their highlight, while the middle tab
		// uses a plain orange fill.
		if (tradeType == 0) {
			tv_trade_count.setTextColor(Color.parseColor("#ffffff"));
			tv_trade_count.setBackgroundResource(R.drawable.round_orange_trade_left);
			tv_trade_price.setTextColor(Color.parseColor("#ff9900"));
			tv_trade_price.setBackgroundColor(0);
			tv_trade_area.setTextColor(Color.parseColor("#ff9900"));
			tv_trade_area.setBackgroundColor(0);
		} else if (tradeType == 1) {
			tv_trade_price.setTextColor(Color.parseColor("#ffffff"));
			tv_trade_price.setBackgroundColor(Color.parseColor("#ff9900"));
			tv_trade_count.setTextColor(Color.parseColor("#ff9900"));
			tv_trade_count.setBackgroundColor(0);
			tv_trade_area.setTextColor(Color.parseColor("#ff9900"));
			tv_trade_area.setBackgroundColor(0);
		} else if (tradeType == 2) {
			tv_trade_area.setTextColor(Color.parseColor("#ffffff"));
			tv_trade_area.setBackgroundResource(R.drawable.round_orange_trade_right);
			tv_trade_price.setTextColor(Color.parseColor("#ff9900"));
			tv_trade_price.setBackgroundColor(0);
			tv_trade_count.setTextColor(Color.parseColor("#ff9900"));
			tv_trade_count.setBackgroundColor(0);
		}
	}

	// 更换显示类型
	private void changeTopType() {
		// Switches the ranking column on the existing adapter without reloading.
		if (tradeTopAdapter == null) {
			tradeTopAdapter = new TradeTopAdapter(context,
					marketQuotationTopInfo.Data, tradeType);
		} else {
			tradeTopAdapter.setType(tradeType);
		}

	}

	/**
	 * Creates the rise/fall adapter on first data and swaps its list afterwards; it does nothing
	 * while riseOrDownInfo is null.
	 */
	private void updateRiseOrDown() {
		if (riseOrDownInfo != null) {
			if (riseOrDownAdapter == null) {
				riseOrDownAdapter = new RiseOrDownAdapter(riseOrDownInfo.Data);
				listview_transaction_status.setAdapter(riseOrDownAdapter);
			} else {
				riseOrDownAdapter.setData(riseOrDownInfo.Data);
			}
		}
	}

	/**
	 * Renders rise/fall rows from a shared list reference; getView reads rows by position only.
	 */
	private class RiseOrDownAdapter extends BaseAdapter {

		private List<MarketQuotationTopInfo.TopInfo> topInfo;

		public RiseOrDownAdapter(List<MarketQuotationTopInfo.TopInfo> topInfo) {
			this.topInfo = topInfo;
		}

		public void setData(List<MarketQuotationTopInfo.TopInfo> topInfo) {
			this.topInfo = topInfo;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return topInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and given a holder; recycled rows reuse their holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_transaction_status, null);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_average_price = (TextView) convertView
						.findViewById(R.id.tv_average_price);
				holder.tv_ratio = (TextView) convertView.findViewById(R.id.tv_ratio);
				holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
				holder.img_status = (ImageView) convertView
						.findViewById(R.id.img_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MarketQuotationTopInfo.TopInfo area = topInfo.get(position);

			holder.tv_area.setText(area.HouseName);

			holder.img_right.setVisibility(View.GONE);

			holder.tv_average_price.setText(area.SoldAvgPrice + "元/m²");

			// 0 shows the value with a green down icon, 1 adds "+" with a red up icon, and 2 shows
			// a flat ratio with no icon; any other value keeps what a recycled row last showed.
			if (area.PriceIsUp == 0) {
				holder.tv_ratio.setText(area.PriceMonthly);
				holder.img_status.setVisibility(View.VISIBLE);
				holder.img_status.setImageResource(R.drawable.down_green);
			} else if (area.PriceIsUp == 1) {
				holder.tv_ratio.setText("+" + area.PriceMonthly);
				holder.img_status.setVisibility(View.VISIBLE);
				holder.img_status.setImageResource(R.drawable.up_red);
			} else if (area.PriceIsUp == 2) {
				holder.tv_ratio.setText("--" + " 0%");
				holder.img_status.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView tv_area, tv_average_price, tv_ratio;
			public ImageView img_right, img_status;
		}
	}

	/**
	 * Keeps the text after the first "-" and removes one leading "0", so a yyyy-MM value with
	 * month 07 gives "7" and one with month 11 gives "11"; a null argument throws.
	 */
	private String getMonth(String trade_data) {
		int last = trade_data.lastIndexOf("-");
		int first = trade_data.indexOf("-");
		if (first != -1) {
			trade_data = trade_data.substring(first + 1, trade_data.length());
		}
		Log.i("dd", trade_data);
		// Only a single leading zero is removed.
		if (trade_data.indexOf("0") == 0) {
			trade_data = trade_data.substring(1, trade_data.length());
		}
		return trade_data;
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
	 * Maps the current week to a month index with the same label parsing as the switch listener;
	 * month_pos stays 0 when nothing matches or parsing throws.
	 */
	private void week2month() {
		MarketWeekInfo.WeekDetail week = weekInfo.Data.get(trade_week_pos);
		int month_pos = 0;
		int week_pos = trade_week_pos;
		String displayValue = week.displayValue;
		String encontry = "月";
		int li = displayValue.indexOf("~");
		int firstIndex = 0; // 第一次出现的位置
		int nextIndex = 0; // 向前推进的位置
		int secondIndex; // 第二次出现的位置
		while (true) {
			if (nextIndex >= displayValue.length()
					|| (secondIndex = displayValue.indexOf(encontry, nextIndex)) <= 0) {
				secondIndex = 0;
				break;
			}
			Log.i("dd", secondIndex + "  ..  " + nextIndex);
			if (firstIndex != 0) {
				break;
			}
			nextIndex = secondIndex + 1;
			firstIndex = secondIndex;
		}
		try {
			String preeee = displayValue.substring(0, firstIndex);
			String end = displayValue.substring(li + 1, secondIndex);
			if (end.equals(currentMonth)) {
				end = preeee;
			}
			for (int i = 0; i < yearMonths.length; i++) {
				if (getMonth(yearMonths[i]).equals(end)) {
					month_pos = i;
					break;
				}
			}

		} catch (Exception e) {
		}

		if (month_pos == -1) {
			month_pos = this.trade_month_pos;
		}
		if (week_pos == -1) {
			week_pos = this.trade_week_pos;
		}

		getMonth(yearMonths[month_pos]);

		// Resets the TOP title from the stored reply's size, or to TOP10 when there is none yet.
		if (marketQuotationTopInfo != null) {
			if (marketQuotationTopInfo.Data.size() < 10) {
				tv_trade_top.setText(district + "成交TOP"
						+ marketQuotationTopInfo.Data.size());
			} else {
				tv_trade_top.setText(district + "成交TOP10");
			}
		} else {
			tv_trade_top.setText(district + "成交TOP10");
		}

	}
}
