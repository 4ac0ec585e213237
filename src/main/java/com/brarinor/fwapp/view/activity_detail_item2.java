/*
 * Shows a price trend chart on a LineChart. setDate stores the district name, sets up the axes,
 * builds the chart data and shows a no-data text when the list is empty. generateDataLine makes
 * two lines from the same list: averagePrice, labelled 本楼盘, and totalPrice, labelled with the
 * district. getMonths supplies the x-axis labels, padded at both ends. district must be stored
 * before generateDataLine runs, because it is read as the second line's label.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class activity_detail_item2 extends RelativeLayout {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.chart)
	private LineChart chart;
	@ViewInject(R.id.textView_no)
	private TextView textView_no;
	private String district;

	public activity_detail_item2(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitUI();
	}

	private void InitUI() {
		View view = View
				.inflate(getContext(), R.layout.activity_detail_item2, this);
		ViewUtils.inject(view, this);
		title.setText("价格走势");

	}

	public void setDate(List<new_HouseDetailsInfo.Data.PriceTrends> priceTrends_list, String district) {
		LogUtils.i("价格走势" + priceTrends_list);
		this.district = district;

		setupChart();
		LineData lineData = generateDataLine(priceTrends_list);
		chart.setData(lineData);
		chart.animateX(300);
		// textView_no is only made visible here; no path shown sets it back to hidden.
		if (priceTrends_list.size() == 0) {
			textView_no.setVisibility(View.VISIBLE);
		}

	}

	private void setupChart() {
		// 不使用描述文本
		chart.setDescription("");
		// 是否绘制背景颜色。
		chart.setDrawGridBackground(false);

		// 设置是否可以缩放
		chart.setScaleEnabled(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAdjustXLabels(false);
		YAxis yAxis = chart.getAxisLeft();
		// The left axis shows five labels, and the right axis is fully hidden (no labels, axis
		// line or grid).
		yAxis.setLabelCount(5);

		// 右侧的y轴
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setLabelCount(0);
		rightAxis.setDrawLabels(false);
		rightAxis.setDrawAxisLine(false);
		// 不绘制右侧y轴网格
		rightAxis.setDrawGridLines(false);

	}

	private LineData generateDataLine(List<new_HouseDetailsInfo.Data.PriceTrends> priceTrends_list) {
		ArrayList<Entry> e1 = new ArrayList<Entry>();
		e1.clear();
		for (int i = 0; i < priceTrends_list.size(); i++) {
			// Entry takes the value first and the x index second; indexes start at 1 because
			// getMonths puts an empty label at index 0.
			e1.add(new Entry(priceTrends_list.get(i).averagePrice, i + 1));
		}
		LineDataSet d1 = new LineDataSet(e1, "本楼盘");
		d1.setLineWidth(1.5f);
		d1.setCircleSize(3.5f);
		d1.setHighLightColor(Color.rgb(0xFF, 0x9A, 0x00));
		d1.setDrawValues(false);
		d1.setDrawCircleHole(false);
		d1.setColor(Color.rgb(0xFF, 0x9A, 0x00));
		d1.setCircleColor(Color.rgb(0xFF, 0x9A, 0x00));

		ArrayList<Entry> e2 = new ArrayList<Entry>();
		e2.clear();
		for (int i = 0; i < priceTrends_list.size(); i++) {
			e2.add(new Entry(priceTrends_list.get(i).totalPrice, i + 1));
		}
		// A null district gives this line a null legend label.
		LineDataSet d2 = new LineDataSet(e2, district);
		d2.setLineWidth(1.5f);
		d2.setCircleSize(3.5f);
		d2.setHighLightColor(Color.rgb(0xFE, 0x00, 0x00));
		d2.setColor(Color.rgb(0xFE, 0x00, 0x00));
		d2.setCircleColor(Color.rgb(0xFE, 0x00, 0x00));
		d2.setDrawValues(false);
		d2.setDrawCircleHole(false);

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.clear();
		sets.add(d1);
		sets.add(d2);
		return new LineData(getMonths(priceTrends_list), sets);
	}

	/**
	 * The labels are padded: an empty label at index 0 and 日期 after the last one, so n trends give
	 * n + 2 labels, e.g. 3 trends give indexes 0 to 4 with data at 1 to 3.
	 */
	private ArrayList<String> getMonths(List<new_HouseDetailsInfo.Data.PriceTrends> priceTrends_list) {

		ArrayList<String> m = new ArrayList<String>();
		m.clear();
		m.add("");
		for (int i = 0; i < priceTrends_list.size(); i++) {
			m.add(priceTrends_list.get(i).trendDate);
		}
		m.add("日期");
		return m;
	}
}
