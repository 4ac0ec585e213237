/*
 * Lays out a list of featured items two to a row inside a MyListView. Each half shows an item's
 * picture, its title, its district and block, and a price highlighted in red. setDate wraps the
 * given list in a new adapter. The adapter maps row p to list indexes 2p and 2p+1 and stores each
 * half's index as that half's view tag. A tap on either half reads the tag back and forwards the
 * item's navigation fields to MyCallBack.set. The constructor inflates the layout and injects the
 * annotated fields, so setItemTitle and setDate work only after it returns.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 第1个ListView的第六个条目
 */
public class fragment_frist_item5_old extends RelativeLayout {
	/**
	 * Injected by InitUI and null until the constructor has run.
	 */
	@ViewInject(R.id.linearLayout)
	private LinearLayout linearLayout;
	@ViewInject(R.id.mylistView)
	private MyListView mylistView;

	/**
	 * Created in InitUI and used by the adapter's click listener to act on a tapped item.
	 */
	private MyCallBack myCallBack;
	@ViewInject(R.id.fragment_frist_item6_iv1)
	private ImageView iv;
	@ViewInject(R.id.fragment_frist_item6_tv1)
	private TextView tv;


	public fragment_frist_item5_old(Context context, AttributeSet set) {
		super(context, set);
		InitUI();
	}
	private void InitUI() {
		// 将xml里面显示的样式初始化到view
		View view = View.inflate(getContext(), R.layout.fragment_frist_item8, this);
		x.view().inject(this, view);
		myCallBack = new MyCallBack(getContext());
	}


	/**
	 * Each call replaces the adapter. The adapter keeps a reference to the given list; it does not
	 * copy it.
	 */
	public void setDate(List<Frist_Info_New.Data.SplendidSpecial> list) {//热盘
		Myadapeter adapter =new Myadapeter(getContext(),list);
		mylistView.setAdapter(adapter);
	}
	
	private class Myadapeter extends BaseAdapter{
		/**
		 * May be null, in which case getCount reports no rows. The other adapter methods assume a
		 * non-null list.
		 */
		private List<Frist_Info_New.Data.SplendidSpecial> list =null;
		private BitmapUtils bitmapUtils;
		public Myadapeter(Context context, List<Frist_Info_New.Data.SplendidSpecial> list) {
			this.context=context;
			this.list=list;
			// Each adapter gets its own loader, so every setDate call starts with fresh image
			// loading.
			bitmapUtils=new BitmapUtils(context);
		}

		private Context context;
		private View view;
		
		@Override
		public int getCount() {
			// The row count is the number of pairs. Even sizes halve exactly: 4 items give 2 rows.
			// Odd sizes above 2 round up: 5 items give (5+1)/2 = 3 rows, and the last row has only
			// a left half. A single item gives 1 row, and an empty list is even, so it gives 0.
			if (list == null) return 0;
			if (list.size() % 2 == 0) {
				return list.size() / 2;
			} else {
				if (list.size() > 2) {
					return (list.size()+1) / 2;
				} else {
					return list.size();
				}
			}
		}

		@Override
		public Object getItem(int position) {
			// Indexes the list directly by the row position it receives.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One listener shared by every half of every row. It relies on getView having set the
		 * half's tag to a list index before any tap.
		 */
		OnClickListener onclick =new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is an Integer list index. An untagged view would throw a
				// NullPointerException when the tag is unboxed.
				int position  = (Integer) v.getTag();
				Frist_Info_New.Data.SplendidSpecial splendidSpecial = list.get(position);
				
				// Both halves pass the same seven fields. The switch only checks that the tapped
				// view is one of the two halves, and any other id does nothing.
				switch (v.getId()) {
				case R.id.linearLayout_left:
					myCallBack.set(splendidSpecial.toType, splendidSpecial.toUrl, splendidSpecial.homeType, splendidSpecial.condition, splendidSpecial.houseId, splendidSpecial.labelText, splendidSpecial.appInfoId);
					break;
				case R.id.linearLayout_right:
					myCallBack.set(splendidSpecial.toType, splendidSpecial.toUrl, splendidSpecial.homeType, splendidSpecial.condition, splendidSpecial.houseId, splendidSpecial.labelText, splendidSpecial.appInfoId);
					break;
				}
				
			}
		};
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its child views are cached in the holder. A recycled row
			// reuses the holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_current_hot_plate, null);
				holder.imageView_pic_left = (CircleImageView_hot_plate) view.findViewById(R.id.imageView_pic_left);
				holder.textView_name_left = (TextView) view.findViewById(R.id.textView_name_left);
				holder.textView_address_left = (TextView) view.findViewById(R.id.textView_address_left);
				holder.textView_price_left = (TextView) view.findViewById(R.id.textView_price_left);

				holder.imageView_pic_right = (CircleImageView_hot_plate) view.findViewById(R.id.imageView_pic_right);
				holder.textView_name_right = (TextView) view.findViewById(R.id.textView_name_right);
				holder.textView_address_right = (TextView) view.findViewById(R.id.textView_address_right);
				holder.textView_price_right = (TextView) view.findViewById(R.id.textView_price_right);
				
				holder.linearLayout_right = (LinearLayout) view.findViewById(R.id.linearLayout_right);
				holder.linearLayout_left = (LinearLayout) view.findViewById(R.id.linearLayout_left);
				
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			LogUtils.i("mysplendidSpecial_size_position:"+position);
			LogUtils.i("mysplendidSpecial_size:"+list.size());
			// Listeners are reattached on every bind, and the tags set below decide which item a
			// tap resolves to.
			holder.linearLayout_left.setOnClickListener(onclick);
			holder.linearLayout_right.setOnClickListener(onclick);
			
			LogUtils.i("本期热盘：："+list.size());
			// With an even count every row is full: row p shows items 2p and 2p+1. For example,
			// row 1 of 4 items shows indexes 2 and 3.
			if (list.size() % 2 == 0) {
				holder.linearLayout_left.setTag(2*position);
				holder.linearLayout_right.setTag(2*position+1);
				bitmapUtils.display(holder.imageView_pic_left, list.get(2*position).picUrl);
				bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.no_net4));
				bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.no_net4));
				
				holder.textView_name_left.setText(list.get(2*position).title);
				holder.textView_address_left.setText(list.get(2*position).district+"    "+list.get(2*position).block);
				// A non-empty unit is appended to the price, and only the price characters are
				// colored red. For example, price "120" with unit "/m2" shows "120/m2" with its
				// first three characters red. The price must be non-null because its length is
				// taken.
				if (list.get(2*position).unit != null && !list.get(2*position).unit.equals("")) {
					SpannableStringBuilder builder = new SpannableStringBuilder(list.get(2*position).price+list.get(2*position).unit);
					builder.clearSpans();
					builder.setSpan(new ForegroundColorSpan(Color.RED),0, list.get(2*position).price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
					holder.textView_price_left.setText(builder);
				} else {
					// Without a unit, the whole price is colored red through HTML. When the price
					// equals the literal checked here, a fixed prefix is placed before it.
					if (list.get(2*position).price.equals("待定")) {
						holder.textView_price_left.setText(Html.fromHtml("<font color=red>价格"+list.get(2*position).price+"</font>"));
					} else {
						holder.textView_price_left.setText(Html.fromHtml("<font color=red>"+list.get(2*position).price+"</font>"));
					}
				}
				
				bitmapUtils.display(holder.imageView_pic_right, list.get(2*position+1).picUrl);
				bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.no_net4));
				bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.no_net4));
				
				holder.textView_name_right.setText(list.get(2*position+1).title);
				holder.textView_address_right.setText(list.get(2*position+1).district+"    "+list.get(2*position+1).block);
				if (list.get(2*position+1).unit != null && !list.get(2*position+1).unit.equals("")) {
					SpannableStringBuilder builder = new SpannableStringBuilder(list.get(2*position+1).price+list.get(2*position+1).unit);
					builder.clearSpans();
					builder.setSpan(new ForegroundColorSpan(Color.RED),0, list.get(2*position+1).price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
					holder.textView_price_right.setText(builder);
				} else {
					if (list.get(2*position+1).price.equals("待定")) {
						holder.textView_price_right.setText(Html.fromHtml("<font color=red>价格"+list.get(2*position+1).price+"</font>"));
					} else {
						holder.textView_price_right.setText(Html.fromHtml("<font color=red>"+list.get(2*position+1).price+"</font>"));
					}
				}
			} else {
				// With an odd count, the left half always holds item 2p. For 5 items, row 2 shows
				// index 4 on the left.
				holder.linearLayout_left.setTag(2*position);
				bitmapUtils.display(holder.imageView_pic_left, list.get(2*position).picUrl);
				bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.no_net4));
				bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.no_net4));
				
				holder.textView_name_left.setText(list.get(2*position).title);
				holder.textView_address_left.setText(list.get(2*position).district+"    "+list.get(2*position).block);
				if (list.get(2*position).unit != null && !list.get(2*position).unit.equals("")) {
					SpannableStringBuilder builder = new SpannableStringBuilder(list.get(2*position).price+list.get(2*position).unit);
					builder.clearSpans();
					builder.setSpan(new ForegroundColorSpan(Color.RED),0, list.get(2*position).price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
					holder.textView_price_left.setText(builder);
				} else {
					if (list.get(2*position).price.equals("待定")) {
						holder.textView_price_left.setText(Html.fromHtml("<font color=red>价格"+list.get(2*position).price+"</font>"));
					} else {
						holder.textView_price_left.setText(Html.fromHtml("<font color=red>"+list.get(2*position).price+"</font>"));
					}
				}
				
				// The right half is filled only when a next item exists. For 5 items, row 1 shows
				// index 3 on the right, while row 2 would need index 5, which is past the end, so
				// its right half is hidden. A single item skips straight to hiding it.
				if (list.size()>2) {
					if (((2*position+1)<list.size())) {
						holder.linearLayout_right.setTag(2*position+1);
						bitmapUtils.display(holder.imageView_pic_right, list.get(2*position+1).picUrl);
						bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.no_net4));
						bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.no_net4));
						
						holder.textView_name_right.setText(list.get(2*position+1).title);
						holder.textView_address_right.setText(list.get(2*position+1).district+"    "+list.get(2*position+1).block);
						if (list.get(2*position+1).unit != null && !list.get(2*position+1).unit.equals("")) {
							SpannableStringBuilder builder = new SpannableStringBuilder(list.get(2*position+1).price+list.get(2*position+1).unit);
							builder.clearSpans();
							builder.setSpan(new ForegroundColorSpan(Color.RED),0, list.get(2*position+1).price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
							holder.textView_price_right.setText(builder);
						} else {
							if (list.get(2*position+1).price.equals("待定")) {
								holder.textView_price_right.setText(Html.fromHtml("<font color=red>价格"+list.get(2*position+1).price+"</font>"));
							} else {
								holder.textView_price_right.setText(Html.fromHtml("<font color=red>"+list.get(2*position+1).price+"</font>"));
							}
						}
						// Made visible again because a recycled row may have had its right half
						// hidden.
						holder.linearLayout_right.setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE rather than GONE, so the hidden half keeps its space in the
						// row's layout.
						holder.linearLayout_right.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.linearLayout_right.setVisibility(View.INVISIBLE);
				}
			}
			
			
			return view;
		}
	}
	/**
	 * Child views of one row, left and right halves, looked up once for each inflated row.
	 */
	private class ViewHolder{
		LinearLayout linearLayout_left,linearLayout_right;
		CircleImageView_hot_plate imageView_pic_left,imageView_pic_right;
		TextView textView_name_left,textView_address_left,textView_price_left;
		TextView textView_name_right,textView_address_right,textView_price_right;
	}
	/**
	 * Written by the adapter's getView on each call; it holds the row currently being bound.
	 */
	ViewHolder holder;

	/**
	 * Sets the header icon and text shown above the list.
	 */
	public void setItemTitle(int imgId, String title) {
		iv.setImageResource(imgId);
		tv.setText(title);
	}


}
