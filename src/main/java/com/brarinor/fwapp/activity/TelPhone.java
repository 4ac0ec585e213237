/*
 * Shows the phone numbers passed in the launching intent's "list" extra as a list over a slide-in
 * panel, and returns the tapped number to the caller. onCreate binds the views, wraps the extra's
 * list in TelAdapter and plays the enter animation on the relative layout. onItemClick puts the
 * trimmed number under "phone" with result code 5, while the cancel text finishes without setting
 * a result.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TelPhone extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView;
	private TelAdapter teladapter;
	private List<String> list;
	private TextView textview_cancel;
	private RelativeLayout relative;
    private Animation animation1, animation2; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tel);
		relative=(RelativeLayout)findViewById(R.id.relative);
		listView=(ListView)findViewById(R.id.listView);
		textview_cancel=(TextView)findViewById(R.id.textview_cancel);
		list=new ArrayList<String>();
		list.clear();
		Intent intent=getIntent();
		// The list the adapter shows and the list onItemClick reads are this same extra list, so a
		// position in the view matches an index here.
		list=intent.getStringArrayListExtra("list");
		
		teladapter=new TelAdapter(list, this);
		listView.setAdapter(teladapter);
		teladapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		textview_cancel.setOnClickListener(this);
	    animation1 = AnimationUtils.loadAnimation(this, R.anim.phone_in); 
	    animation2 = AnimationUtils.loadAnimation(this, R.anim.phone_out); 
		relative.startAnimation(animation1);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 适配器
	 *
	 */
	private class TelAdapter extends MyBaseAdapter{

		private List lists;
		private Context context;
		public TelAdapter(List lists, Context context) {
			super(context, lists);
			this.lists = lists;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when one is given, and the holder stored as its tag saves a
			// findViewById on every scroll; only new rows are inflated from item_tel.
			ViewHolper holper = null;
			if (convertView == null) {
				holper = new ViewHolper();
				convertView = View.inflate(context, R.layout.item_tel, null);
				holper.textview_phone=(TextView)convertView.findViewById(R.id.textview_phone);
				convertView.setTag(holper);
			} else {
				holper = (ViewHolper) convertView.getTag();
			}
			holper.textview_phone.setText(lists.get(position).toString());
			return convertView;
		}
		class ViewHolper {
		 public TextView textview_phone;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		// Position indexes the same list the adapter displays, and whitespace around the number is
		// trimmed before it is returned.
		intent.putExtra("phone", list.get(position).toString().trim());
		setResult(5, intent);
	    relative.startAnimation(animation2); 
		finish();	
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.textview_cancel){
		    relative.startAnimation(animation2); 
			finish();
		}	
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
