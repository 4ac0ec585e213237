/*
 * Binds article entries from mBaseAdapter's items to rows, showing a picture, title, creation date
 * and like count. Rows are recycled by storing a ViewHolder in the view tag.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.MRestResult;
import com.lidroid.xutils.BitmapUtils;

public class ExpertArticleInfoAdapter extends mBaseAdapter<MRestResult.InformationList> {
	private final String TAG = "ExpertHouseInfoAdapter";
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private Context c;
	public ExpertArticleInfoAdapter(Context c) {
		super();
		this.c =c;
		inflater=LayoutInflater.from(c);
		bitmapUtils = new BitmapUtils(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_file_experts_article, null);
			viewHolder = new ViewHolder();
			// The layout's image view id is iv_houseinfo_img, held here as iv_housearticle_img.
			viewHolder.iv_housearticle_img=(ImageView) convertView.findViewById(R.id.iv_houseinfo_img);
			viewHolder.tv_experts_acticle_content = (TextView)convertView.findViewById(R.id.tv_experts_acticle_content);
			viewHolder.tv_experts_acticle_content_time = (TextView)convertView.findViewById(R.id.tv_experts_acticle_content_time);
			viewHolder.tv_experts_acticle_content_zan = (TextView) convertView.findViewById(R.id.tv_experts_acticle_content_zan);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Items come from the base class, which holds the article list.
		MRestResult.InformationList datas = (MRestResult.InformationList) getItem(position);
		// No placeholder images are configured for this adapter's loads.
		bitmapUtils.display(viewHolder.iv_housearticle_img, datas.getPicUrl());
		viewHolder.tv_experts_acticle_content.setText(datas.getTitle());
		viewHolder.tv_experts_acticle_content_time.setText(datas.getRecordCreateDate());
		viewHolder.tv_experts_acticle_content_zan.setText(datas.getLikeNumber());
		return convertView;
	}
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_housearticle_img;
		TextView tv_experts_acticle_content,tv_experts_acticle_content_time,tv_experts_acticle_content_zan;

	}

}
