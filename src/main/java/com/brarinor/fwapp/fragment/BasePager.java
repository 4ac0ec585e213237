/*
 * Base for page objects that build their view in the constructor through the abstract initView,
 * hand it out through getRootView and load content later through initData.
 */
package com.brarinor.fwapp.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 单个fragment
 */
abstract public class BasePager
{
	/** 上下文 */
	public Context context;
	/** 当前页面视图 */
	public View view;
	public TextView txt_title;
	public ImageButton imgbtn_text;

	
	/** 地图类型 */
	public String MapType="";
	
	public BasePager(Context context)
	{
		this.context = context;
		// initView runs here, before any subclass field initializers, so it can rely only on
		// context and, in the two-argument constructor, MapType, which is assigned first.
		view = initView();
	}
	
	public BasePager(Context context,String mapType)
	{
		this.context = context;
		this.MapType=mapType;
		view=initView();

	}

	/** 获取当前fragment值 */
	public View getRootView()
	{
		return view;
	}

	/** 初始化fragment子布局 */
	public abstract View initView();

	/** 初始化数据 */
	public abstract void initData();


}
