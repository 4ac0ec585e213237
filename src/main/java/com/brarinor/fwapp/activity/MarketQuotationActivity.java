/*
 * Shows a city's housing market: latest-month price and volume with month-on-month change, a
 * six-month trend graph, a TOP10 ranking by month or week, per-district status, and a commercial
 * index for office, flat and shop types. Loading is a chain in which each successful reply posts
 * the next step to the Handler: trend, week list, TOP10, district status, commercial week list,
 * commercial TOP. All sections share the six-entry yearMonths window built by initDate, and each
 * keeps its own position fields. The int passed through RequestNetwork decides what a reply does:
 * 0 steps back, 1 steps forward, 3 marks the initial chain, and other values keep positions.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.BusinessTopAdapter;
import com.brarinor.fwapp.adapter.TradeTopAdapter;
import com.brarinor.fwapp.adapter.TransactionStatusAdapter;
import com.brarinor.fwapp.bean.MarketBusinessInfo;
import com.brarinor.fwapp.bean.MarketBusinessWeekInfo;
import com.brarinor.fwapp.bean.MarketQuotationInfo;
import com.brarinor.fwapp.bean.MarketQuotationTopInfo;
import com.brarinor.fwapp.bean.MarketQuotationTransactionStatusInfo;
import com.brarinor.fwapp.bean.MarketWeekInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.MD5Utils;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//市场行情
public class MarketQuotationActivity extends Activity implements View.OnClickListener{

	private Context context;
	private LayoutInflater flater;
	//当前市场行情
	private MarketQuotationInfo marketQuotationInfo;
	//成交top10
	private MarketQuotationTopInfo marketQuotationTopInfo;
	//商业指数
	private MarketBusinessInfo marketBusinessInfo;
	//商业指数列表时间
	private MarketBusinessWeekInfo business_weekInfo;
	//成交状况
	private MarketQuotationTransactionStatusInfo transactionStatusInfo;
	/**
	 * Filled by the week-list reply. Week mode of the TOP10 section indexes its Data with
	 * trade_week_pos and sends the chosen entry's factValue, so week mode needs this to be
	 * non-null.
	 */
	private MarketWeekInfo weekInfo;//周数据
	/**
	 * Each index points into weekDetails1, 2 or 3, in that order. They are set to the last entry
	 * of each list when the commercial week list arrives, and they move only in updateBusinessData
	 * after a successful reply.
	 */
	private int business_pos1=0,business_pos2=0,business_pos3=0;//商业指数下标  写字楼、公寓、商铺
	private TradeTopAdapter tradeTopAdapter;
	private BusinessTopAdapter businessTopAdapter;
	/**
	 * Read from the switch in initView. Afterwards it changes only after a switched TOP10 request
	 * succeeds, so a failed switch leaves the old mode in force.
	 */
	private boolean isMonth=false;//是否是月份
	private int trade_month_pos=0;//成交top 月份 选择位置
	private int trade_week_pos = 0;//成交top 周数据 时间选择位置
	/**
	 * Also passed to TradeTopAdapter to pick which value the ranking shows; setTradeType restyles
	 * the three tabs from it.
	 */
	private int tradeType=0;//成交TOP  0 count 1 price 2 area
	/**
	 * Same three-way choice for the commercial ranking, applied by setBusinessType and
	 * BusinessTopAdapter.setData.
	 */
	private int businessType = 0;//商业指标 0 count at 1 price at 2 area at
	/**
	 * Selects whether the district list and its column header show average price (true) or volume
	 * (false). The two header tabs toggle it.
	 */
	private boolean isAveragePrice = true;
	/**
	 * Month number after the newest trend month, or the current calendar month when none is known,
	 * without a leading zero; for example "7" after a newest month of 2016-06. It is never a month
	 * inside the window, and the switch handler uses it to map a week reaching into it back onto
	 * its starting month.
	 */
	private String currentMonth = "";//本来展示的月份
	/**
	 * Six "yyyy-MM" strings, oldest first, rebuilt by initDate. Index 5 is the newest month and is
	 * used by the initial TOP10, status and week-list requests.
	 */
	private String[] yearMonths = new String[6];//展示的6个月
	/**
	 * Index into yearMonths for the district section; it moves only in
	 * updateTransactionStatusMonInfos, after a successful reply.
	 */
	private int transaction_pos = 0;//交易状况 时间选择位置
	/**
	 * Its "yyyy-MM" pattern feeds getMonth when initDate falls back to the current date.
	 */
	private SimpleDateFormat formatter;//转为月份
	/**
	 * Display name used in titles; initView overwrites it from the translated city code.
	 */
	String cityName = "广州市" ;//现在展示的城市   北京。。。
	
	/**
	 * Commercial property code sent as the type parameter. It decides which of weekDetails1/2/3
	 * and business_pos1/2/3 is read.
	 */
	private String businessHouseType = "OFFICE_BUILDING";//当前商业指数房屋类型
	/**
	 * City code sent to the market-data endpoints, produced from the cityName extra of the
	 * launching Intent.
	 */
	private String city;//传给后台的城市名
	private InternetUtils internetUtils;
	/**
	 * One progress dialog shared by every request. It is shown when a request starts if not
	 * already visible, and dismissed by whichever reply ends a flow.
	 */
	private Dialog loadingDialog;
	
	/**
	 * Made visible once the first complete set of sections has been rendered.
	 */
	private View rootView;//根局布
	private View title_bar_left;//头部返回键
	private TextView title_bar_centre;//头部显示城市名
	private TextView tv_top_title;//顶部标题 X月楼盘成交情况(city)
	private TextView tv_top_average_price;//成交均价
	private TextView tv_top_trading_quantity;//成交量
	private TextView tv_top_average_price_rate;//成交均价 环比
	private TextView tv_top_average_price_unit;//成交均价 单位
	private TextView tv_top_trading_quantity_rate;//成交量 环比
	private TextView tv_top_trading_quantity_unit;//成交量 单位
	private ImageView img_top_average_price_rate;//成交均价 上升下降图标
	private ImageView img_top_trading_quantity_rate;//成交量 上升下降图标
	private TextView tv_trade_count;//成交top10 排列方式  成交套数
	private TextView tv_trade_price;//成交top10 排列方式  成交价格
	private TextView tv_trade_area;//成交top10 排列方式  成交面积
	/**
	 * Month/week toggle for the TOP10 section, labelled "月" and "周".
	 */
	private MySwitchView myswitchView;//获取时间的切换开关
	private TextView tv_trade_top;//成交top10 标题
	private TextView tv_trade_title;//currentTop10时间选着 如：6月份
	private ImageView img_trade_left;//上个时间
	private ImageView img_trade_right;//下个时间
	private ListView listView_trade_top;//成交top10
	
	/**
	 * Fed the whole trend reply plus the index of its last entry in updateData.
	 */
	private LineGraphicView price_trend;//走势趋势
	private TextView tv_price_trend_unit;//走势 单位  
	
	private View ll_business;
	private TextView tv_business_count;
	private TextView tv_business_price;
	private TextView tv_business_area;
	private TextView tv_business_top;//商业指数成交TOP 标题
	private ImageView img_business_left;
	private TextView tv_business_title;//商业指数 时间选着
	private ImageView img_business_right;
	private ListView listView_business_top;
	
	/**
	 * Clicking a row opens the district detail screen for that row's district and the month
	 * selected in this section.
	 */
	private MyListView listview_transaction_status;//各区成交状况
	private TextView tv_transaction_status_title;//各区成交状况 X月各区成交状况	
	private ImageView img_transaction_status_left;
	private ImageView img_transaction_status_right;	
	private TextView tv_average_price;//各区成交状况 成交均价
	private TextView tv_turnover;//各区成交状况 成交量
	private TextView tv_transaction_status_type;//各区成交状况 价格或成交量
	private TextView tv_transaction_status_name;//各区成交状况 名称列
	private TransactionStatusAdapter adapter;
	//弹出层
	private RelativeLayout rel_pop;
	/**
	 * Popup scroll container; showAreas sizes and positions it each time the type popup opens.
	 */
	private ScrollView popScrollView;// 显示层的 ScrollView
	/**
	 * Its rows are rebuilt from houseTypes every time the popup opens.
	 */
	private LinearLayout ll_houseType;//（写字楼、公寓、商铺）选择 父容器
	private View ll_type;//（写字楼、公寓、商铺）选择 容器
	private TextView tv_houseType;//（写字楼、公寓、商铺）选择

	/**
	 * Name/code pairs offered in the type popup. It starts with all three types; after the
	 * commercial week list arrives it keeps only types that have at least one week.
	 */
	private List<HouseType> houseTypes;//（写字楼、公寓、商铺）选择 数据集合

	/**
	 * Used both as Handler message types for the initial chain and, in places, as the int given to
	 * RequestNetwork. REQUEST_GET_TRANSACTION_STATUS equals 3, which is the value that marks a
	 * TOP10 reply as part of the initial chain.
	 */
	private static final int REQUEST_GET_WEEK = 1;
	private static final int REQUEST_GET_TOP10 = 2;
	private static final int REQUEST_GET_TRANSACTION_STATUS = 3;
	private static final int REQUEST_GET_BUSINESS_WEEK = 4;
	private static final int REQUEST_GET_BUSINESS_TOP = 5;
	/**
	 * Week entries per property type, filled from the typeList labels of the commercial week
	 * reply. A week listed under several types lands in several lists.
	 */
	private List<MarketBusinessWeekInfo.WeekDetail> weekDetails1 = new ArrayList<MarketBusinessWeekInfo.WeekDetail>();
	private List<MarketBusinessWeekInfo.WeekDetail> weekDetails2 = new ArrayList<MarketBusinessWeekInfo.WeekDetail>();
	private List<MarketBusinessWeekInfo.WeekDetail> weekDetails3 = new ArrayList<MarketBusinessWeekInfo.WeekDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_quotation);
		// initView ends by sending the first network request, so all loading starts here.
		initView();
	}

	/**
	 * Binds views and listeners, builds the default type list and date formatter, and derives city
	 * codes from the Intent. Its last step starts the loading chain, so everything bound here
	 * exists before any reply is handled.
	 */
	private void initView() {
		context=this;
		internetUtils = new InternetUtils(context);
		flater=LayoutInflater.from(context);
		// Default list, used until the commercial week reply replaces it.
		houseTypes = new ArrayList<>();
		houseTypes.add(new HouseType("写字楼","OFFICE_BUILDING"));
		houseTypes.add(new HouseType("公寓","FLAT"));
		houseTypes.add(new HouseType("商铺","SHOPS"));
		formatter = new SimpleDateFormat("yyyy-MM");
		// The launching Intent must carry a "cityName" string extra; calling toString on a missing
		// extra throws.
		city=AppUtils.CityTranslation(getIntent().getStringExtra("cityName").toString());
		LogUtils.i("传给后台的city:"+city);
		rootView=findViewById(R.id.scrollview);
		title_bar_left=findViewById(R.id.title_bar_leftback);
		title_bar_left.setOnClickListener(this);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_centre=(TextView)findViewById(R.id.title_bar_centre);
		// The display name is derived back from the translated code rather than taken straight
		// from the extra.
		cityName=AppUtils.CityNameTranslation(city);
		LogUtils.i("前端显示的cityName:"+cityName);
		// Any "市" in the name is dropped before the screen-title suffix is appended.
		title_bar_centre.setText(cityName.replace("市", "")+"市场行情");
		
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		tv_top_average_price=(TextView)findViewById(R.id.tv_top_average_price);
		tv_top_average_price_unit=(TextView)findViewById(R.id.tv_top_average_price_unit);
		tv_top_average_price_rate=(TextView)findViewById(R.id.tv_top_average_price_rate);
		img_top_average_price_rate=(ImageView)findViewById(R.id.img_top_average_price_rate);
		tv_top_trading_quantity=(TextView)findViewById(R.id.tv_top_trading_quantity);
		tv_top_trading_quantity_unit=(TextView)findViewById(R.id.tv_top_trading_quantity_unit);
		tv_top_trading_quantity_rate=(TextView)findViewById(R.id.tv_top_trading_quantity_rate);
		img_top_trading_quantity_rate=(ImageView)findViewById(R.id.img_top_trading_quantity_rate);
		
		tv_trade_count=(TextView)findViewById(R.id.tv_trade_count);
		tv_trade_price=(TextView)findViewById(R.id.tv_trade_price);
		tv_trade_area=(TextView)findViewById(R.id.tv_trade_area);
		tv_trade_count.setOnClickListener(this);
		tv_trade_price.setOnClickListener(this);
		tv_trade_area.setOnClickListener(this);
		// The count tab starts selected.
		tradeType = 0;
		setTradeType();
		
		tv_price_trend_unit=(TextView)findViewById(R.id.tv_price_trend_unit);
		price_trend=(LineGraphicView)findViewById(R.id.price_trend);
		
		tv_trade_top=(TextView)findViewById(R.id.tv_trade_top);
		img_trade_left=(ImageView)findViewById(R.id.img_trade_left);
		img_trade_right=(ImageView)findViewById(R.id.img_trade_right);
		img_trade_left.setOnClickListener(this);
		img_trade_right.setOnClickListener(this);
		tv_trade_title=(TextView)findViewById(R.id.tv_trade_title);
		
		ll_business = findViewById(R.id.ll_business);
		// Shown by default. It is hidden later if the commercial week reply contains none of the
		// three types.
		ll_business.setVisibility(View.VISIBLE);
		tv_business_top=(TextView)findViewById(R.id.tv_business_top);
		img_business_left=(ImageView)findViewById(R.id.img_business_left);
		img_business_right=(ImageView)findViewById(R.id.img_business_right);
		tv_business_count=(TextView)findViewById(R.id.tv_business_count);
		tv_business_price=(TextView)findViewById(R.id.tv_business_price);
		tv_business_area=(TextView)findViewById(R.id.tv_business_area);
		tv_business_count.setOnClickListener(this);
		tv_business_price.setOnClickListener(this);
		tv_business_area.setOnClickListener(this);
		img_business_left.setOnClickListener(this);
		img_business_right.setOnClickListener(this);
		tv_business_title=(TextView)findViewById(R.id.tv_business_title);
		businessHouseType = "OFFICE_BUILDING";
		businessType =0;
		tv_business_top.setText(cityName+"成交TOP10");
		tv_trade_top.setText(cityName+"成交TOP10");
		listView_trade_top=(ListView)findViewById(R.id.listView_trade_top);
		listView_business_top=(ListView)findViewById(R.id.listView_business_top);
		
		tv_transaction_status_title=(TextView)findViewById(R.id.tv_transaction_status_title);
		img_transaction_status_left=(ImageView)findViewById(R.id.img_transaction_status_left);
		img_transaction_status_right=(ImageView)findViewById(R.id.img_transaction_status_right);
		img_transaction_status_left.setOnClickListener(this);
		img_transaction_status_right.setOnClickListener(this);	
		tv_average_price=(TextView)findViewById(R.id.tv_average_price);
		tv_turnover=(TextView)findViewById(R.id.tv_turnover);
		tv_transaction_status_type=(TextView)findViewById(R.id.tv_transaction_status_type);
		tv_transaction_status_name=(TextView)findViewById(R.id.tv_transaction_status_name);
		
		// isAveragePrice starts true, so the header first reads average price.
		if(isAveragePrice) {
			tv_transaction_status_type.setText("成交均价");
		} else {
			tv_transaction_status_type.setText("成交量");
		}
		tv_transaction_status_name.setText("区域");
		tv_average_price.setOnClickListener(this);
		tv_turnover.setOnClickListener(this);
		myswitchView = (MySwitchView)findViewById(R.id.myswitchView_trade);
		// Left label "月" (month) and right label "周" (week), both in the same orange as the tabs.
		myswitchView.format("月", "周", Color.parseColor
				("#ff9900"), Color.parseColor("#ff9900"));
		myswitchView.setVisibility(View.VISIBLE);
		// When the requested mode differs from isMonth, this works out the month index and week
		// index that best match the period on screen, then requests that TOP10. isMonth itself
		// changes only if the reply succeeds.
		myswitchView.setOnSwitchStateChangeListener(new MySwitchView.OnSwitchStateChangeListener() {
			@Override
			public void OnSwitchStateChange(boolean isOn) {
				// Callbacks that would not change the mode are ignored.
				if(isMonth!=isOn){//确保换月周的时间切换到正确的代表月。
					// Without the week list no mapping is possible, so the list is fetched first.
					// Its success resumes the Handler chain at the TOP10 step and runs the steps
					// after it.
					if(weekInfo!=null){
						int month = -1;
						int week = -1;

						// Month to week: search the weeks for one whose first month, or month
						// after "~", equals the selected month. The first match wins.
						if(isMonth){
							// getMonth turns, for example, "2016-06" into "6", the bare month
							// number that is compared with week labels.
							String targetMonth = getMonth(yearMonths[trade_month_pos]);
							// In this direction the month index stays on the current selection.
							month = trade_month_pos;//假设当前月是对的
							for(int i=0;i<weekInfo.Data.size();i++){
								String time = weekInfo.Data.get(i).displayValue;
								int pre = 0;
								int end = 0;
								int j = 0;
								// Finds the first two "月" characters: pre holds the first index
								// and end the second. For a label such as "5月29日~6月4日", pre is 1
								// and end is 7. A "月" at index 0, or no "月" at all, stops the
								// scan.
								while(j<time.length()){
									int temp = time.indexOf("月",j);
									if(temp<=0) break;
									Log.i("dd",temp+"  ..  "+j);
									if(pre!=0){
										end = temp;
										break;
									}
									pre = temp;
									j = temp+1;
								}
								// With the example label, pree is "5" and en is "6", the text
								// after "~" up to the second "月". A label with a "~" but only one
								// "月" leaves end at 0, so substring throws and the catch skips
								// that label.
								try {
									String pree = time.substring(0,pre);
									String en = time.substring(time.indexOf("~")+1,end);
									LogUtils.i(" pree="+pree+" end="+en+" week="+time);
									if(pree.equals(targetMonth)) {
										week = i;
										break;
									} else if(en.equals(targetMonth)) {
										week = i;
										break;
									}
								} catch (Exception e) {
								}
							}
						}else{
							//由当前周的显示时间找到对应月份的下标
							week = trade_week_pos;
							// Week to month: the current week's label is parsed the same way to
							// get its starting and ending month.
							String time = weekInfo.Data.get(week).displayValue;
							int pre = 0;
							int end = 0;
							int j = 0;
							while(j<time.length()){
								int temp = time.indexOf("月",j);
								if(temp<=0) break;
								Log.i("dd",temp+"  ..  "+j);
								if(pre!=0){
									end = temp;
									break;
								}
								pre = temp;
								j = temp+1;
							}

							try {
								String pree = time.substring(0,pre);
								String en = time.substring(time.indexOf("~")+1,end);
								// currentMonth is the month just past the window and could never
								// match. Example: with currentMonth "7", a label "6月27日~7月3日"
								// gives en "7", which is replaced by "6", so the week maps onto
								// June.
								if(en.equals(currentMonth)) {//解决含有本月份的周数据，默认使用月份为当前月份
									en = pree;
								}
								// Matching uses the month number only and ignores the year part of
								// yearMonths. If nothing matches, month stays -1.
								for(int i=0;i<yearMonths.length;i++){
									String mon = yearMonths[i];
									if(getMonth(mon).equals(en)) {
										month = i;
										break;
									}
								}
							} catch (Exception e) {
							}
						}
						// Indexes that found no match fall back to the current selections.
						if(month==-1) month = trade_month_pos;
						if(week==-1) week = trade_week_pos;
						// isOn is the new mode; true means month mode in getTop10Data.
						getTop10Data(month,week,isOn);
					}else{
						getWeekData();
					}
				}
			}
		});
		// The initial mode comes from the switch's own state.
		isMonth = myswitchView.getState();
		listview_transaction_status = (MyListView)findViewById(R.id.listview_transaction_status);
		listview_transaction_status.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(context, AreaMarketQuotationActivity.class);
				intent.putExtra("city",city);
				// The row position is used directly as an index into transactionStatusInfo.Data.
				// The month sent is the one selected in the district section.
				intent.putExtra("district",transactionStatusInfo.Data.get(position).District);
				intent.putExtra("yearMonth",yearMonths[transaction_pos]);
				startActivity(intent);
			}
		});
		//弹窗
		rel_pop = (RelativeLayout) findViewById(R.id.rel_pop);
		// Any touch on the overlay hides it, and returning true marks the touch as handled.
		rel_pop.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rel_pop.setVisibility(View.GONE);
				return true;
			}
		});
		popScrollView = (ScrollView) findViewById(R.id.scrollview_houseType);
		ll_houseType = (LinearLayout) findViewById(R.id.ll_houseType);
		tv_houseType = (TextView) findViewById(R.id.tv_houseType);
		ll_type = findViewById(R.id.ll_type);

		// The label and code start on the first default type.
		tv_houseType.setText(houseTypes.get(0).name);
		businessHouseType = houseTypes.get(0).code;
		//选择房源类型点击
		ll_type.setOnClickListener(this);



		// Starts the chain with the trend request.
		getData();
	}
	
	/**
	 * Fills yearMonths with six consecutive months ending at ym, oldest first, and sets
	 * currentMonth to the month after ym. With null, or on any parse failure, the window ends at
	 * the month before today. Both section positions are then reset to the newest entry.
	 */
	private void initDate(String ym){
		try {
			int year ;
			int month;
			if(ym==null){
				//默认展示当前月的前6个月
				Date date = new Date(System.currentTimeMillis());
				// Example: a current date in 2016-03 gives currentMonth "3" and entries 2015-09
				// through 2016-02.
				String yearmonth = getMonth(formatter.format(date));
				year = Integer.valueOf(new SimpleDateFormat("yyyy").format(date));
				month = Integer.valueOf(yearmonth);
				currentMonth = month+"";
				// twelve records that the walk has crossed January. Every entry written from then
				// on uses the previous year.
				boolean twelve = false;
				int showYear = year;
				for(int i=yearMonths.length-1;i>=0;i--){
					month = month-1;
					if(month<=0){
						month = 12-month;
						twelve = true;
					}
					if(twelve) showYear = year-1;
					// Months below 10 get a leading zero so entries keep the "yyyy-MM" shape, for
					// example 2016-01.
					if(month>0&&month<10)
						yearMonths[i] = showYear+"-0"+month;
					else
						yearMonths[i] = showYear+"-"+month;//格式如 2016-01
				}
			}else{
				// The year is everything before the last "-", so "2016-06" gives 2016.
				String yearStr = ym.substring(0,ym.lastIndexOf("-"));
				year = Integer.valueOf(yearStr);
				String mon = getMonth(ym);
				// month starts one above ym's month because the loop decrements before writing.
				// Example ym "2016-02": month 3, then 2016-02 and 2016-01; month 0 becomes 12 and
				// the year drops, giving 2015-12, 2015-11, 2015-10 and 2015-09.
				month = Integer.valueOf(mon)+1;
				// A December input wraps to January of the next year. For example, "2015-12" gives
				// year 2016, month 1 and currentMonth "1", and the loop then writes 2015-12 first.
				if(month>12) {
					year++;
					month = 1;
				}
				currentMonth = month+"";
				boolean twelve = false;
				int showYear = year;
				for(int i=yearMonths.length-1;i>=0;i--){
					month = month-1;
					// month falls by one from at least 1, so it only ever reaches 0 here, which
					// becomes 12.
					if(month<=0){
						month = 12-month;
						twelve = true;
					}
					if(twelve) showYear = year-1;
					if(month>0&&month<10)
						yearMonths[i] = showYear+"-0"+month;
					else
						yearMonths[i] = showYear+"-"+month;//格式如 2016-01
				}
			}
		} catch (Exception e) {
			//默认展示当前月的前6个月
			Date date = new Date(System.currentTimeMillis());
			// Any failure, such as a non-numeric ym, rebuilds the window ending at the month
			// before today.
			String yearmonth = getMonth(formatter.format(date));
			int year = Integer.valueOf(new SimpleDateFormat("yyyy").format(date));
			int month = Integer.valueOf(yearmonth);
			currentMonth = month+"";
			boolean twelve = false;
			int showYear = year;
			for(int i=yearMonths.length-1;i>=0;i--){
				month = month-1;
				if(month<=0){
					month = 12-month;
					twelve = true;
				}
				if(twelve) showYear = year-1;
				if(month>0&&month<10)
					yearMonths[i] = showYear+"-0"+month;
				else
					yearMonths[i] = showYear+"-"+month;//格式如 2016-01
			}
			e.printStackTrace();
		}
		// Both month selections start at the newest month, index 5.
		transaction_pos = yearMonths.length-1;
		trade_month_pos = yearMonths.length-1;
	}
	
	/**
	 * Refreshes the TOP10 period label and arrows. Month mode shows the month number plus "月份";
	 * week mode shows the week's display label and needs weekInfo loaded. The arrow at either end
	 * of the list is hidden and disabled.
	 */
	private void setTradeTop() {
		if(isMonth){
			tv_trade_title.setText(getMonth(yearMonths[trade_month_pos])+"月份");
			if(trade_month_pos==yearMonths.length-1) {
				img_trade_right.setVisibility(View.INVISIBLE);
				img_trade_right.setEnabled(false);
			}else{
				img_trade_right.setVisibility(View.VISIBLE);
				img_trade_right.setEnabled(true);
			}

			if(trade_month_pos==0) {
				img_trade_left.setVisibility(View.INVISIBLE);
				img_trade_left.setEnabled(false);
			}else{
				img_trade_left.setVisibility(View.VISIBLE);
				img_trade_left.setEnabled(true);
			}
		}else{
			tv_trade_title.setText(weekInfo.Data.get(trade_week_pos).displayValue);
			if(trade_week_pos==weekInfo.Data.size()-1) {
				img_trade_right.setVisibility(View.INVISIBLE);
				img_trade_right.setEnabled(false);
			}else{
				img_trade_right.setVisibility(View.VISIBLE);
				img_trade_right.setEnabled(true);
			}

			if(trade_week_pos==0) {
				img_trade_left.setVisibility(View.INVISIBLE);
				img_trade_left.setEnabled(false);
			}else{
				img_trade_left.setVisibility(View.VISIBLE);
				img_trade_left.setEnabled(true);
			}
		}
	}
	
	/**
	 * Shows the chosen tab in white on orange: the end tabs use rounded drawables and the middle
	 * tab a plain orange fill. The other two tabs get orange text on a transparent background.
	 * Values outside 0–2 change nothing.
	 */
	private void setTradeType() {
		if(tradeType == 0){
			tv_trade_count.setTextColor(Color.parseColor("#ffffff"));   
            tv_trade_count.setBackgroundResource(R.drawable.round_orange_trade_left);  
             
            tv_trade_price.setTextColor(Color.parseColor("#ff9900"));
            tv_trade_price.setBackgroundColor(Color.TRANSPARENT);
            
            tv_trade_area.setTextColor(Color.parseColor("#ff9900"));
            tv_trade_area.setBackgroundColor(Color.TRANSPARENT);
		}else if(tradeType == 1){
			tv_trade_price.setTextColor(Color.parseColor("#ffffff"));
            tv_trade_price.setBackgroundColor(Color.parseColor("#ff9900"));
            
            tv_trade_count.setTextColor(Color.parseColor("#ff9900"));
            tv_trade_count.setBackgroundColor(Color.TRANSPARENT);
            
            tv_trade_area.setTextColor(Color.parseColor("#ff9900"));
            tv_trade_area.setBackgroundColor(Color.TRANSPARENT);
		}else if(tradeType == 2){
			tv_trade_area.setTextColor(Color.parseColor("#ffffff"));   
            tv_trade_area.setBackgroundResource(R.drawable.round_orange_trade_right);  
             
            tv_trade_price.setTextColor(Color.parseColor("#ff9900"));
            tv_trade_price.setBackgroundColor(Color.TRANSPARENT);
            
            tv_trade_count.setTextColor(Color.parseColor("#ff9900"));
            tv_trade_count.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Requests the commercial TOP for the neighbouring week of the current type, clamped to the
	 * list ends. The position itself moves only when updateBusinessData handles the reply with 0
	 * (back) or 1 (forward). An empty houseTypes makes this do nothing.
	 */
	private void changeBusinessTime(boolean isPrevious) {
		if(houseTypes == null || houseTypes.size() == 0){
			return;
		}
		// If businessHouseType matches none of the three codes, fact stays "" and the request
		// carries an empty factValue.
		String fact = "";
		if(isPrevious){
			if(businessHouseType.equals("OFFICE_BUILDING")){
				int pos = business_pos1-1;
				if(pos <0) pos = 0;
				fact = weekDetails1.get(pos).factValue;
			}else if(businessHouseType.equals("FLAT")){
				int pos = business_pos2-1;
				if(pos <0) pos = 0;
				fact = weekDetails2.get(pos).factValue;
			}else if(businessHouseType.equals("SHOPS")){
				int pos = business_pos3-1;
				if(pos <0) pos = 0;
				fact = weekDetails3.get(pos).factValue;
			}
			getBusinessData(fact,0);
		}else{
			if(businessHouseType.equals("OFFICE_BUILDING")){
				int pos = business_pos1+1;
				if(pos >weekDetails1.size()-1) pos = weekDetails1.size()-1;
				fact = weekDetails1.get(pos).factValue;
			}else if(businessHouseType.equals("FLAT")){
				int pos = business_pos2+1;
				if(pos >weekDetails2.size()-1) pos = weekDetails2.size()-1;
				fact = weekDetails2.get(pos).factValue;
			}else if(businessHouseType.equals("SHOPS")){
				int pos = business_pos3+1;
				if(pos >weekDetails3.size()-1) pos = weekDetails3.size()-1;
				fact = weekDetails3.get(pos).factValue;
			}
			getBusinessData(fact,1);
		}
	}
	
	/**
	 * Shows the current type's week label, and hides and disables the left arrow at index 0 and
	 * the right arrow at the last index. The current type's week list must be non-empty.
	 */
	private void setBusinessTop() {
		if(houseTypes == null || houseTypes.size() == 0){
			return;
		}
		int pos = 0;
		int max = 0;
		String display = "";
		if(businessHouseType.equals("OFFICE_BUILDING")){
			pos = business_pos1;
			max = weekDetails1.size()-1;
			display = weekDetails1.get(business_pos1).displayValue;
		}else if(businessHouseType.equals("FLAT")){
			pos = business_pos2;
			max = weekDetails2.size()-1;
			display = weekDetails2.get(business_pos2).displayValue;
		}else if(businessHouseType.equals("SHOPS")){
			pos = business_pos3;
			max = weekDetails3.size()-1;
			display = weekDetails3.get(business_pos3).displayValue;
		}
		tv_business_title.setText(display);
		if(pos==max) {
			img_business_right.setVisibility(View.INVISIBLE);
			img_business_right.setEnabled(false);
		}else{
			img_business_right.setVisibility(View.VISIBLE);
			img_business_right.setEnabled(true);
		}

		if(pos==0) {
			img_business_left.setVisibility(View.INVISIBLE);
			img_business_left.setEnabled(false);
		}else{
			img_business_left.setVisibility(View.VISIBLE);
			img_business_left.setEnabled(true);
		}
	}
	
	/**
	 * Same tab styling as setTradeType for the commercial tabs, except that any value other than 0
	 * or 1 selects the area tab.
	 */
	private void setBusinessType() {
		if(businessType == 0){
			tv_business_count.setTextColor(Color.parseColor("#ffffff"));   
            tv_business_count.setBackgroundResource(R.drawable.round_orange_trade_left);  
             
            tv_business_price.setTextColor(Color.parseColor("#ff9900"));
            tv_business_price.setBackgroundColor(Color.TRANSPARENT);
            
            tv_business_area.setTextColor(Color.parseColor("#ff9900"));
            tv_business_area.setBackgroundColor(Color.TRANSPARENT);
		}else if(businessType == 1){
			tv_business_price.setTextColor(Color.parseColor("#ffffff"));
            tv_business_price.setBackgroundColor(Color.parseColor("#ff9900"));
            
            tv_business_count.setTextColor(Color.parseColor("#ff9900"));
            tv_business_count.setBackgroundColor(Color.TRANSPARENT);
            
            tv_business_area.setTextColor(Color.parseColor("#ff9900"));
            tv_business_area.setBackgroundColor(Color.TRANSPARENT);
		}else{
			tv_business_area.setTextColor(Color.parseColor("#ffffff"));   
            tv_business_area.setBackgroundResource(R.drawable.round_orange_trade_right);  
             
            tv_business_price.setTextColor(Color.parseColor("#ff9900"));
            tv_business_price.setBackgroundColor(Color.TRANSPARENT);
            
            tv_business_count.setTextColor(Color.parseColor("#ff9900"));
            tv_business_count.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	

	@Override
	public void onClick(View v) {
		// Ranking tabs act only once ranking data is loaded. Arrows send a request and leave the
		// position for the reply handler to move.
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			this.finish();
			break;
		case R.id.ll_type:
			showAreas(ll_type);
			break;
		case R.id.tv_trade_count:
			// Switching a ranking tab redraws the loaded data without a new request.
			if(marketQuotationTopInfo!=null && marketQuotationTopInfo.Data!=null){
				tradeType = 0;
				setTradeType();
				changeTopType();
			}
			break;
		case R.id.tv_trade_price:
			if(marketQuotationTopInfo!=null && marketQuotationTopInfo.Data!=null){
				tradeType = 1;
				setTradeType();
				changeTopType();
			}else{
				// With no ranking loaded, the price tab requests the selected month's ranking; the
				// week's factValue is added only in week mode. The code 2 makes updateTop10Data
				// keep both positions.
				getTop10Data(yearMonths[trade_month_pos],2,weekInfo.Data.get(trade_week_pos).factValue);
			}
			break;
		case R.id.tv_trade_area:
			if(marketQuotationTopInfo!=null && marketQuotationTopInfo.Data!=null){
				tradeType = 2;
				setTradeType();
				changeTopType();
			}
			break;
		case R.id.img_trade_left:
			// In month mode the neighbouring month is requested. In week mode the month stays the
			// same and the neighbouring week's factValue selects the period.
			if(isMonth){
				int pos = trade_month_pos-1;
				if(pos<0) pos=0;
				getTop10Data(yearMonths[pos],0,null);
			}else{
				int pos = trade_week_pos-1;
				if(pos<0) pos=0;
				getTop10Data(yearMonths[trade_month_pos],0,weekInfo.Data.get(pos).factValue);
			}
			break;
		case R.id.img_trade_right:
			if(isMonth){
				int pos = trade_month_pos+1;
				// The clamp keeps the index inside yearMonths.
				if(pos>yearMonths.length-1) pos=yearMonths.length-1;
				getTop10Data(yearMonths[pos],1,null);
			}else{
				int pos = trade_week_pos+1;
				if(pos>weekInfo.Data.size()-1) pos=weekInfo.Data.size()-1;
				getTop10Data(yearMonths[trade_month_pos],1,weekInfo.Data.get(pos).factValue);
			}
			break;
		case R.id.img_business_left:
			changeBusinessTime(true);
			break;
		case R.id.img_business_right:
			changeBusinessTime(false);
			break;
		case R.id.tv_business_count:
			if(marketBusinessInfo != null && marketBusinessInfo.data != null){
				businessType = 0;
				setBusinessType();
				changeBusinessTopType();
			}
			break;
		case R.id.tv_business_price:
			if(marketBusinessInfo != null && marketBusinessInfo.data != null){
				businessType = 1;
				setBusinessType();
				changeBusinessTopType();
			}
			break;
		case R.id.tv_business_area:
			if(marketBusinessInfo != null && marketBusinessInfo.data != null){
				businessType = 2;
				setBusinessType();
				changeBusinessTopType();
			}
			break;
		case R.id.img_transaction_status_left:
			int pos = transaction_pos-1;
			if(pos<0) pos=0;
			// Both district arrows stay disabled until the 3-argument RequestNetwork re-enables
			// them on success, failure or no network, so taps cannot queue a second step while one
			// is pending.
			img_transaction_status_left.setEnabled(false);
			img_transaction_status_right.setEnabled(false);
			getTransactionStatusData(yearMonths[pos],0);
			break;
		case R.id.img_transaction_status_right:
			int pos0 = transaction_pos+1;
			if(pos0>yearMonths.length) pos0=yearMonths.length-1;
			img_transaction_status_left.setEnabled(false);
			img_transaction_status_right.setEnabled(false);
			getTransactionStatusData(yearMonths[pos0],1);
			break;
		case R.id.tv_average_price:
			// Restyling and the header text change only when the mode actually flips; the list is
			// refreshed either way.
			if(!isAveragePrice){
				tv_average_price.setTextColor(Color.parseColor("#ffffff"));   
	            tv_average_price.setBackgroundResource(R.drawable.round_orange_trade_left);  
	             
	            tv_turnover.setTextColor(Color.parseColor("#ff9900"));
	            tv_turnover.setBackgroundColor(Color.TRANSPARENT);
	            
	            isAveragePrice = true;
	            tv_transaction_status_type.setText("成交均价");
			}
			updateTransactionStatusInfos();
			break;
		case R.id.tv_turnover:
			if(isAveragePrice){
				tv_turnover.setTextColor(Color.parseColor("#ffffff"));   
	            tv_turnover.setBackgroundResource(R.drawable.round_orange_trade_right);  
	             
	            tv_average_price.setTextColor(Color.parseColor("#ff9900"));
	            tv_average_price.setBackgroundColor(Color.TRANSPARENT);
	            
	            isAveragePrice = false;
	            tv_transaction_status_type.setText("成交量");
			}
			updateTransactionStatusInfos();
			break;
		default:
			break;
		}
	}

	//各区成交状况返回月数据（左点、右点）
	private void updateTransactionStatusMonInfos(int type) {
		// Moves transaction_pos by the step in type (0 back, 1 forward, anything else none) and
		// clamps it to 0–5. It then updates the title, arrows and list from transactionStatusInfo,
		// which must already hold the reply. Example: a newest month "2016-06" at index 5 gives
		// the title "6月各区成交状况" and hides the right arrow.
		if(type == 0){
			transaction_pos --;
		}else if(type == 1){
			transaction_pos ++;
		}

		if(transaction_pos < 0) transaction_pos = 0;
		if(transaction_pos >= yearMonths.length) transaction_pos = yearMonths.length-1;
		tv_transaction_status_title.setText(getMonth(yearMonths[transaction_pos])+"月各区成交状况");

		if(transaction_pos==yearMonths.length-1) {
			img_transaction_status_right.setVisibility(View.INVISIBLE);
			img_transaction_status_right.setEnabled(false);
		}else{
			img_transaction_status_right.setVisibility(View.VISIBLE);
			img_transaction_status_right.setEnabled(true);
		}

		if(transaction_pos==0) {
			img_transaction_status_left.setVisibility(View.INVISIBLE);
			img_transaction_status_left.setEnabled(false);
		}else{
			img_transaction_status_left.setVisibility(View.VISIBLE);
			img_transaction_status_left.setEnabled(true);
		}

		// The adapter is created once; after that it receives new data and the current mode.
		if(adapter==null){
			adapter = new TransactionStatusAdapter(context,transactionStatusInfo.Data,isAveragePrice);
			listview_transaction_status.setAdapter(adapter);
		}else{
			adapter.update(transactionStatusInfo.Data,isAveragePrice);
		}
	}

	//成交top（月或周）
	private void updateTop10Data(int type) {
		// Applies a successful ranking reply. It steps the month or week index according to
		// isMonth and type, using the same codes as the district section, then fills the list and
		// resizes it.
		if(isMonth){
			if(type == 0){
				trade_month_pos --;
			}else if(type == 1){
				trade_month_pos ++;
			}

			if(trade_month_pos < 0) trade_month_pos = 0;
			if(trade_month_pos >= yearMonths.length) trade_month_pos = yearMonths.length-1;
		}else{
			if(type == 0){
				trade_week_pos --;
			}else if(type == 1){
				trade_week_pos ++;
			}

			if(trade_week_pos < 0) trade_week_pos = 0;
			if(trade_week_pos >= weekInfo.Data.size()) trade_week_pos = weekInfo.Data.size()-1;

		}

		// The first adapter starts with type 0, matching the count tab selected in initView; later
		// replies pass tradeType.
		if(tradeTopAdapter == null){
			tradeTopAdapter = new TradeTopAdapter(context,marketQuotationTopInfo.Data,0);
			listView_trade_top.setAdapter(tradeTopAdapter);
		}else{
			tradeTopAdapter.setData(marketQuotationTopInfo.Data,tradeType);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)listView_trade_top.getLayoutParams();
		// A ListView measured with an unspecified height spec (mode 0) reports about one row's
		// height. Multiplying that by the row count lets the whole list show inside the scroll
		// view; for example, 7 rows at 60 px give 420 px. Fewer than ten rows are titled with
		// their real count, and longer lists are capped at 10.
		listView_trade_top.measure(View.MeasureSpec.makeMeasureSpec(0,0), View.MeasureSpec.makeMeasureSpec(0,0));
		//成交TOP 判断类型头部数据
		if(marketQuotationTopInfo.Data.size() < 10){
			tv_trade_top.setText(cityName+"成交TOP"+marketQuotationTopInfo.Data.size());
			layoutParams.height = listView_trade_top.getMeasuredHeight() * marketQuotationTopInfo.Data.size();
		}else{
			tv_trade_top.setText(cityName+"成交TOP10");
			layoutParams.height = listView_trade_top.getMeasuredHeight() * 10;
		}
		listView_trade_top.setLayoutParams(layoutParams);
		setTradeTop();
	}

	/**
	 * Steps the current type's week position (0 back, 1 forward, other values none), clamped to
	 * its list. It then redraws the commercial ranking and period label from marketBusinessInfo.
	 */
	private void updateBusinessData(int type) {
		if(type == 0){
			if(businessHouseType.equals("OFFICE_BUILDING")){
				business_pos1 --;
				if(business_pos1 <0) business_pos1 = 0;
			}else if(businessHouseType.equals("FLAT")){
				business_pos2 --;
				if(business_pos2 <0) business_pos2 = 0;
			}else if(businessHouseType.equals("SHOPS")){
				business_pos3 --;
				if(business_pos3 <0) business_pos3 = 0;
			}
		}else if(type == 1){
			if(businessHouseType.equals("OFFICE_BUILDING")){
				business_pos1 ++;
				if(business_pos1 >weekDetails1.size()-1) business_pos1 = weekDetails1.size()-1;
			}else if(businessHouseType.equals("FLAT")){
				business_pos2 ++;
				if(business_pos2 >weekDetails2.size()-1) business_pos2 = weekDetails2.size()-1;
			}else if(businessHouseType.equals("SHOPS")){
				business_pos3 ++;
				if(business_pos3 >weekDetails3.size()-1) business_pos3 = weekDetails3.size()-1;
			}
		}
		changeBusinessTopType();
		setBusinessTop();
	}

	/**
	 * Redraws the district list in the current price or volume mode. Before the first list exists,
	 * this does nothing.
	 */
	private void updateTransactionStatusInfos() {
		if(adapter!=null)
			adapter.update(isAveragePrice);
	}
	
	private void getData() {
		// The reply to this starts the chain. Both initDate and updateData treat the last element
		// of its Data as the newest month.
		String url = "http://wcf.marketdata.example/DataCenterService.svc/GetMarketData?City=" + city+"&Skip=1&Count=6&Desc=0";
		LogUtils.i("市场行情走势url::::" + url);
		RequestNetwork(url, "trend", REQUEST_GET_TOP10);
	}

	/**
	 * 获取各区成交状况
	 */
	private void getTransactionStatusData(String yearMonth,int type) {
		// Time is a "yyyy-MM" entry of yearMonths; type travels with the request to the reply as
		// its step code.
		String url = "http://wcf.marketdata.example/DataCenterService.svc/GetTradeData?" +
				"Time=" + yearMonth + "&City=" + city;
		LogUtils.i("市场行情成交状况url::::" + url);
		RequestNetwork(url, "transaction_status", type);
	}

	/**
	 * 获取周列表
	 */
	private void getWeekData() {
		// Asks for weeks of the newest window month, yearMonths[5], so initDate must have run
		// first.
		String url = "http://wcf.marketdata.example/DataCenterService.svc/GetWeekOfYears?months="+yearMonths[5]+"&City="+city;
		LogUtils.i("市场行情week url::::" + url);
		RequestNetwork(url, "week", REQUEST_GET_TOP10);
	}

	/**
	 * Ranking request for a month. factValue is appended only in week mode, so a week passed in
	 * month mode is ignored. type is the step code handed to the reply.
	 */
	private void getTop10Data(String yearMonth,int type,String factValue) {
		String url = "http://wcf.marketdata.example/DataCenterService.svc/TradeTop?" +
				"Type=0&City=" + city + "&Top=10&Time=" + yearMonth;
		if(factValue!=null&&!isMonth)
			url+="&factValue="+factValue;
		LogUtils.i("市场行情top url::::" + url);
		RequestNetwork(url, "top", type);
	}
	
	/**
	 * Changes only the display type of the existing ranking adapter, creating the adapter on first
	 * use.
	 */
	private void changeTopType() {
		if(tradeTopAdapter == null){
			tradeTopAdapter = new TradeTopAdapter(context,marketQuotationTopInfo.Data,tradeType);
			listView_trade_top.setAdapter(tradeTopAdapter);
		}else{
			tradeTopAdapter.setType(tradeType);
		}
	}
	
	/**
	 * Rebuilds the commercial ranking from marketBusinessInfo and sizes the list to all its rows,
	 * as in updateTop10Data. Unlike TOP10, its title always shows the actual row count.
	 */
	private void changeBusinessTopType() {
		if(businessTopAdapter == null){
			businessTopAdapter = new BusinessTopAdapter(context,marketBusinessInfo.data, 0);
			listView_business_top.setAdapter(businessTopAdapter);
		}else{
			businessTopAdapter.setData(marketBusinessInfo.data,businessType);
		}
		tv_business_top.setText(cityName+"成交TOP"+marketBusinessInfo.data.size());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)listView_business_top.getLayoutParams();
		listView_business_top.measure(View.MeasureSpec.makeMeasureSpec(0,0), View.MeasureSpec.makeMeasureSpec(0,0));
		layoutParams.height = listView_business_top.getMeasuredHeight() * marketBusinessInfo.data.size();
		listView_business_top.setLayoutParams(layoutParams);
	}

	/**
	 * Ranking request used by the month/week switch. It indexes yearMonths with yearMonth and,
	 * when isM is false, adds the factValue of weekInfo entry week. The 4-argument RequestNetwork
	 * commits the new mode and both indexes only on success.
	 */
	private void getTop10Data(int yearMonth,int week,Boolean isM) {
		String url = "http://wcf.marketdata.example/DataCenterService.svc/TradeTop?" +
				"Type=0&City=" + city + "&Top=10&Time=" + yearMonths[yearMonth];
		if(!isM){
			String time = weekInfo.Data.get(week).factValue;
			url += "&factValue="+time;
		}
		LogUtils.i("市场行情top url::::" + url);
		RequestNetwork(url,yearMonth,week, isM);
	}

	/**
	 * Uses the app-wide current city id rather than city, plus a ukey from MD5Utils.md5 of a fixed
	 * string. The 3 passed along matches no step code in the "business_week" branch and keeps the
	 * district position there.
	 */
	private void getBusinessWeek() {
		String url = IP.MarketQuotation_GetWeek_business +
				"cityId=" + MyApplication.CurrentCityId +
				"&ukey=" + MD5Utils.md5("fwapp");
		LogUtils.i("商业指数weekurl::::" + url);
		RequestNetwork(url, "business_week", 3);
	}

	/**
	 * type is the step code: 0 and 1 come from the arrows, and 3 from the initial chain.
	 */
	private void getBusinessData(String fact,int type) {
		String url = IP.MarketQuotation_top_business +
				"cityId=" + MyApplication.CurrentCityId +
				"&ukey=" + MD5Utils.md5("fwapp")+
				"&factValue="+fact+
				"&type="+businessHouseType;
		LogUtils.i("商业指数url::::" + url);
		RequestNetwork(url, "business", type);
	}
	/**
	 * Requests the commercial ranking at the current position of the current type, after a type is
	 * picked in the popup. The code 2 it sends keeps the position when the reply is applied.
	 */
	private void getBusinessData() {
		String fact = "";
		if(businessHouseType.equals("OFFICE_BUILDING")){
			fact = weekDetails1.get(business_pos1).factValue;
		}else if(businessHouseType.equals("FLAT")){
			fact = weekDetails2.get(business_pos2).factValue;
		}else if(businessHouseType.equals("SHOPS")){
			fact = weekDetails3.get(business_pos3).factValue;
		}

		String url = IP.MarketQuotation_top_business +
				"cityId=" + MyApplication.CurrentCityId +
				"&ukey=" + MD5Utils.md5("fwapp")+
				"&factValue="+fact+
				"&type="+businessHouseType;
		LogUtils.i("商业指数url::::" + url);
		RequestNetwork(url, "business", REQUEST_GET_TOP10);
	}
	/**
	 * Main request helper: type names the reply branch and text is the step code. It shows the
	 * shared dialog, sends a GET, parses the reply with Gson into the matching field, and then
	 * either posts the next chain step or renders. Without a network it only re-enables the
	 * district arrows and shows a toast.
	 */
	private void RequestNetwork(String url, final String type, final int text) {
		if(internetUtils.getNetConnect()){
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog()
						.reateLoadingDialog(context);
			}
			if(!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
							// Re-enabling here undoes the disabling done by the district arrows,
							// whichever request failed.
							img_transaction_status_left.setEnabled(true);
							img_transaction_status_right.setEnabled(true);
							if(loadingDialog != null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> result) {
							img_transaction_status_left.setEnabled(true);
							img_transaction_status_right.setEnabled(true);
							String json = result.result;
							LogUtils.i("市场行情::  " + json);
							// A body is used only if "Code" or "result" appears after its first
							// character. Market-data replies report Code (102 on success) and
							// commercial ones report result (10000 on success).
							if(json.indexOf("Code") <=0 &&  json.indexOf("result") <=0 ){
								return;
							}
							// An empty-string data field is rewritten as an empty array so the
							// list fields can be read as empty.
							json = json.indexOf("\"data\":\"\"")>0?json.replace("\"data\":\"\"","\"data\":[]"):json;
							Gson gson=new Gson();
							if(type.equals("trend")){
								marketQuotationInfo = gson.fromJson(json,MarketQuotationInfo.class);
								if(marketQuotationInfo.Code==102){
									//初始化月份
									if(marketQuotationInfo.Data!=null && marketQuotationInfo.Data.size()>0)
										initDate(marketQuotationInfo.Data.get(marketQuotationInfo.Data.size()-1).YearMouth);
									else
										initDate(null);

									// Next step: the week list, posted through the Handler.
									handler.sendEmptyMessage(REQUEST_GET_WEEK);
								} else {
									if(loadingDialog != null && loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
								}
							} else if(type.equals("top")){
								marketQuotationTopInfo = gson.fromJson(json,MarketQuotationTopInfo.class);
								if(marketQuotationTopInfo.Code==102){
									// Code 3 means this reply belongs to the initial chain, so
									// district status is fetched before anything is drawn. Other
									// codes apply the reply at once.
									if(text == REQUEST_GET_TRANSACTION_STATUS){
										handler.sendEmptyMessage(REQUEST_GET_TRANSACTION_STATUS);
									}else{
										updateTop10Data(text);
										if(loadingDialog != null && loadingDialog.isShowing()){
											loadingDialog.dismiss();
										}
									}
								}else{
									if(loadingDialog != null && loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
								}
							} else if(type.equals("transaction_status")){
								MarketQuotationTransactionStatusInfo statusInfo = gson.fromJson(json,MarketQuotationTransactionStatusInfo.class);
								if(statusInfo.Code==102){
									// The field is replaced only on success, so a failed reply
									// keeps the last good data.
									transactionStatusInfo = statusInfo;
									if(text == REQUEST_GET_TRANSACTION_STATUS){
										handler.sendEmptyMessage(REQUEST_GET_BUSINESS_WEEK);
									}else{
										// An arrow reply can arrive before the ranking was ever
										// drawn, in which case the ranking is drawn first.
										if(tradeTopAdapter == null){
											updateTop10Data(3);
										}
										// Applies the arrow step, then draws the summary and trend
										// and reveals the screen.
										updateTransactionStatusMonInfos(text);
										updateData();
										rootView.setVisibility(View.VISIBLE);
										if(loadingDialog != null && loadingDialog.isShowing()){
											loadingDialog.dismiss();
										}
									}
								}else{
									if(loadingDialog != null && loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
								}
							} else if(type.equals("week")){
								weekInfo = gson.fromJson(json,MarketWeekInfo.class);
								if(weekInfo.Code == 102 && weekInfo.Data != null && weekInfo.Data.size() > 0){
									// The last entry, the newest week, is selected by default.
									trade_week_pos = weekInfo.Data.size()-1;//默认展示周数据选取周列表的周的最新周
									handler.sendEmptyMessage(REQUEST_GET_TOP10);


								}else{
									if(loadingDialog != null && loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
								}
							} else if(type.equals("business_week")){
								business_weekInfo = gson.fromJson(json,MarketBusinessWeekInfo.class);
								if(business_weekInfo.result == 10000){
									//整合数据类型和展示数据类型
									houseTypes.clear();
									// The three lists and houseTypes are rebuilt from scratch on
									// every week-list reply.
									weekDetails1.clear();
									weekDetails2.clear();
									weekDetails3.clear();
									List<MarketBusinessWeekInfo.WeekDetail> list = business_weekInfo.data;
									// Each week is added once for every type label in its
									// typeList; unknown labels are skipped.
									for(int i=0;i<list.size();i++){
										MarketBusinessWeekInfo.WeekDetail week = list.get(i);
										for(int j=0;j<week.typeList.size();j++){
											String type = week.typeList.get(j);
											if(type.equals("写字楼")){
												weekDetails1.add(week);
											}else if(type.equals("公寓")){
												weekDetails2.add(week);
											}else if(type.equals("商铺")){
												weekDetails3.add(week);
											}
										}
									}
									//添加view
									if(weekDetails1.size()>0) houseTypes.add(new HouseType("写字楼","OFFICE_BUILDING"));
									if(weekDetails2.size()>0) houseTypes.add(new HouseType("公寓","FLAT"));
									if(weekDetails3.size()>0) houseTypes.add(new HouseType("商铺","SHOPS"));

									// With no type left, the commercial section is hidden and the
									// chain ends here. Whatever part of the ranking and district
									// list has not been drawn yet is drawn now.
									if(houseTypes.size()==0){//如果不含有其中任一类型，显示成交top和成交状况的数据
										ll_business.setVisibility(View.GONE);
										if(tradeTopAdapter == null){
											updateTop10Data(3);
										}
										if(adapter==null){
											updateTransactionStatusMonInfos(text);
											updateData();
											rootView.setVisibility(View.VISIBLE);
										}
										if(loadingDialog != null && loadingDialog.isShowing()){
											loadingDialog.dismiss();
										}
									}else{
										ll_business.setVisibility(View.VISIBLE);
										//获取商业指数数据时间
										tv_houseType.setText(houseTypes.get(0).name);
										// The first available type becomes current, and each
										// position starts at its list's newest week. An empty list
										// gets -1, and its type is then not offered.
										businessHouseType = houseTypes.get(0).code;
										business_pos1 = weekDetails1.size()-1;
										business_pos2 = weekDetails2.size()-1;
										business_pos3 = weekDetails3.size()-1;
										setBusinessTop();
										// Next step: the commercial ranking for the chosen week.
										handler.sendEmptyMessage(REQUEST_GET_BUSINESS_TOP);
									}
								}else{
									if(loadingDialog != null && loadingDialog.isShowing()){
										loadingDialog.dismiss();
									}
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
								}
							} else if(type.equals("business")){
								LogUtils.i("商业指数：："+json);
								MarketBusinessInfo businessInfo = gson.fromJson(json, MarketBusinessInfo.class);
								// On failure marketBusinessInfo keeps its previous value. Either
								// way the steps below finish the first render.
								if(businessInfo.result == 10000 && businessInfo.data != null){
									marketBusinessInfo = businessInfo;
									updateBusinessData(text);
								}else{
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
								}
								// Only the first pass finds these null, so the first commercial
								// reply completes the initial load and later commercial replies
								// leave the other sections untouched.
								if(tradeTopAdapter == null){
									updateTop10Data(3);
								}
								if(adapter==null){
									updateTransactionStatusMonInfos(text);
									updateData();
									rootView.setVisibility(View.VISIBLE);
								}
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}
							}
						}
					});
		} else{
			img_transaction_status_left.setEnabled(true);
			img_transaction_status_right.setEnabled(true);
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs the initial chain one step per message posted by the reply handlers. The TOP10,
	 * district and commercial steps pass 3 as their step code, and the month-based steps use the
	 * newest window month, yearMonths[5].
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_GET_WEEK:
				getWeekData();
				break;
			case REQUEST_GET_TOP10:
				getTop10Data(yearMonths[5],3,null);
				break;
			case REQUEST_GET_TRANSACTION_STATUS:
				getTransactionStatusData(yearMonths[5],3);
				break;
			case REQUEST_GET_BUSINESS_WEEK:
				getBusinessWeek();
				break;
			case REQUEST_GET_BUSINESS_TOP:

				//默认根据商业指数时间获取商业指数数据
				String fact = "";
				// Picks the current type's factValue at its position. With no matching type, fact
				// stays "" and no request is sent.
				if(businessHouseType.equals("OFFICE_BUILDING")){
					fact = weekDetails1.get(business_pos1).factValue;
				}else if(businessHouseType.equals("FLAT")){
					fact = weekDetails2.get(business_pos2).factValue;
				}else if(businessHouseType.equals("SHOPS")){
					fact = weekDetails3.get(business_pos3).factValue;
				}
				if(!fact.equals(""))
					getBusinessData(fact,3);
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * Fills the summary from the last trend entry, taken as the newest month, and redraws the
	 * graph. It does nothing when the trend reply had no entries.
	 */
	private void updateData() {
		if(marketQuotationInfo.Data==null || marketQuotationInfo.Data.size()==0)
			return;
		MarketQuotationInfo.MonthMarketQuotationInfo marketQuotation =
				marketQuotationInfo.Data.get(marketQuotationInfo.Data.size()-1);
		String data = getMonth(marketQuotation.YearMouth);
		tv_top_title.setText(data+"月楼盘成交情况("+cityName+")");
		tv_top_average_price.setText(marketQuotation.SoldAvgPrice+"");
		//成交均价
		if (marketQuotation.PriceIsUp == 2) {
			// PriceIsUp 2 shows a flat "- - 0%" with no icon. A value of 1 prefixes "+" and shows
			// the up icon; any other value shows the figure as sent with the down icon.
			tv_top_average_price_rate.setText("环比：- - 0%");
			img_top_average_price_rate.setVisibility(View.GONE);
		} else {
			img_top_average_price_rate.setVisibility(View.VISIBLE);
			if (marketQuotation.PriceIsUp == 1) {
				tv_top_average_price_rate.setText("环比：+" +marketQuotation.PriceMonthly);
				img_top_average_price_rate.setImageResource(R.drawable.up_w);
			} else {
				tv_top_average_price_rate.setText("环比："+marketQuotation.PriceMonthly);
				img_top_average_price_rate.setImageResource(R.drawable.down_w);
			}
		}
		//成交量
		tv_top_trading_quantity.setText(marketQuotation.Soldcount+"");
		// Same rules for volume, using CountIsUp and CountMonthly.
		if (marketQuotation.CountIsUp == 2) {
			tv_top_trading_quantity_rate.setText("环比：- - 0%");
			img_top_trading_quantity_rate.setVisibility(View.GONE);
		} else {
			img_top_trading_quantity_rate.setVisibility(View.VISIBLE);
			if (marketQuotation.CountIsUp == 1) {
				tv_top_trading_quantity_rate.setText("环比：+" +marketQuotation.CountMonthly);
				img_top_trading_quantity_rate.setImageResource(R.drawable.up_w);
			} else {
				tv_top_trading_quantity_rate.setText("环比："+marketQuotation.CountMonthly);
				img_top_trading_quantity_rate.setImageResource(R.drawable.down_w);
			}
		}
		
		// The graph receives the full series plus the index of its newest point.
		price_trend.setData(marketQuotationInfo,marketQuotationInfo.Data.size()-1);
		price_trend.invalidate();
	}

	/**
	 * Returns the text after the first "-" with one leading zero removed: "2016-06" gives "6" and
	 * "2016-10" gives "10". A string with no "-" only loses a leading zero.
	 */
	private String getMonth(String time){
		int lastIndex = time.lastIndexOf("-");
		int start = time.indexOf("-");
		if(start!=-1)
			time = time.substring(start+1,time.length());
		Log.i("dd",time);
		if(time.indexOf("0")==0){
			int end = time.length();
			time = time.substring(1,end);
		}
		return time;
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
	 * Ranking-only variant: on Code 102 it sets tradeType from text, restyles the tabs and draws
	 * the list with code 3, so no position moves. Anything else shows a failure toast, and every
	 * reply path dismisses the dialog.
	 */
	private void RequestNetwork(String url, final int text) {
		if(internetUtils.getNetConnect()){
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog()
						.reateLoadingDialog(context);
			}
			if(!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
							if(loadingDialog != null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> result) {
							String json = result.result;
							LogUtils.i("市场行情::  " + json);
							if(json.indexOf("Code") >0 ){
								Gson gson=new Gson();
								marketQuotationTopInfo = gson.fromJson(json,MarketQuotationTopInfo.class);
								if(marketQuotationTopInfo.Code==102){
									tradeType = text;
									setTradeType();
									updateTop10Data(3);
								}else{
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
							}
							if(loadingDialog != null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
					});
		} else{
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reply handler for the month/week switch. The new mode and both indexes are committed only on
	 * Code 102, and the list is then drawn with code 3 so they stay as set. On failure, bad
	 * replies and no network, isMonth and the positions keep their old values and toggleState
	 * receives isM.
	 */
	private void RequestNetwork(String url, int month, final int week, final Boolean isM) {
		if(internetUtils.getNetConnect()){
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog()
						.reateLoadingDialog(context);
			}
			if(!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
							if(loadingDialog != null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							myswitchView.toggleState(isM);
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							String json = result.result;
							LogUtils.i("市场行情::  " + json);
							if(json.indexOf("Code") >0 ){
								Gson gson=new Gson();
								marketQuotationTopInfo = gson.fromJson(json,MarketQuotationTopInfo.class);
								if(marketQuotationTopInfo.Code==102){
									isMonth = isM;
									trade_month_pos = month;
									trade_week_pos = week;
									myswitchView.toggleState(!isM);
									updateTop10Data(3);
								}else{
									myswitchView.toggleState(isM);
									Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
								}
							}else{
								myswitchView.toggleState(isM);
								Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
							}
							if(loadingDialog != null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
					});
		} else{
			myswitchView.toggleState(isM);
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Height limit in pixels after which showAreas stops growing the popup.
	 */
	private int maxAreaLayoutHeight = 300;//显示层View最大高度
	/**
	 * 选择（写字楼、公寓、商铺）
	 * @param areaView		选择条件View
	 */
	private void showAreas(View areaView) {
		// Rebuilds the type popup at the selector view: one row per entry of houseTypes, the
		// current type in red, and no divider after the last row. Its width is the widest label
		// plus the container's side padding, but at least the selector's width.
		int[] location0 = new int[2];
		areaView.getLocationInWindow(location0);
		if (houseTypes != null) {
			ll_houseType.removeAllViews(); //移除已存在容器中的View
			int width = 0, height = 0;
			boolean full = false; //高度是否超过最大限制
			int areaHeight = 0; //各区容器高度
			for (int i = 0; i < houseTypes.size(); i++) {
				View layout = flater.inflate(R.layout.item_area_select, ll_houseType, false);
				TextView tv_area = (TextView)layout.findViewById(R.id.tv_area);
				if(i==houseTypes.size()-1){//最后一个去掉
					View v = layout.findViewById(R.id.view_line);
					v.setVisibility(View.GONE);
				}
				String name = houseTypes.get(i).name;
				String code = houseTypes.get(i).code;
				if(businessHouseType!=null&&businessHouseType.equals(code)){
					tv_area.setTextColor(Color.RED);
				}else{
					tv_area.setTextColor(Color.parseColor("#282828"));
				}
				tv_area.setText(name);
				// The click listener reads the code tag back, and the layout tag holds the label
				// shown after selection.
				tv_area.setTag(houseTypes.get(i).code);
				//获取view的最宽值
				tv_area.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
				width = Math.max(width, tv_area.getMeasuredWidth() + ll_houseType.getPaddingLeft()
						+ ll_houseType.getPaddingRight());
				layout.setTag(houseTypes.get(i).name);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// tv_area is captured per row, so each row reports its own code.
						String code = (String) tv_area.getTag();
						if(businessHouseType == null){
							businessHouseType = code;
						}else if(!businessHouseType.equals(code)){
							businessHouseType = code;
						}
						String tag = (String) v.getTag();
						tv_houseType.setText(tag);
						rel_pop.setVisibility(View.GONE);
						// If the week list is already loaded, only the ranking is fetched.
						// Otherwise the week list is fetched, and its reply goes on to request the
						// ranking.
						if(business_weekInfo!=null){
							getBusinessData();
						}else{
							getBusinessWeek();
						}
                    }
                });
				// 此 View 是否需要填充满 ScrollView
				layout.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
				int vHeight = 0;
				// Height adds each row until the sum passes maxAreaLayoutHeight; later rows no
				// longer grow it. If the limit is passed before the last row, half of that row is
				// added. Example: rows of 110 px give 110, then 220, then 330 on the third; as the
				// last of three rows that makes 330, while as a middle row it would give 330 + 55
				// = 385.
				if(!full){//高度是否超过系统要求高度
					vHeight = layout.getMeasuredHeight();
					areaHeight += vHeight;
					if(areaHeight > maxAreaLayoutHeight){
						full = true;
						if(i == houseTypes.size()-1){
							height = areaHeight;
						}else{
							vHeight = vHeight / 2;
							height = areaHeight + vHeight;
						}
					}else{
						height = areaHeight;
					}
				}
				ll_houseType.addView(layout); //添加 View
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.max(width, areaView.getWidth()), height);
			// Placed at the selector's window coordinates, with its bottom padding added to the
			// top margin.
			params.leftMargin = location0[0];
			params.topMargin = location0[1] + areaView.getPaddingBottom();
			popScrollView.setLayoutParams(params);
			rel_pop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open popup; only a later press leaves the screen.
		if(rel_pop.getVisibility()==View.VISIBLE){
			rel_pop.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}

	}

	/**
	 * Pairs the label shown in the popup with the code sent as the commercial type parameter.
	 */
	private class HouseType{
		public HouseType(){}
		public HouseType(String name,String code){
			this.name = name;this.code = code;
		}
		public String name;
		public String code;
	}
}
