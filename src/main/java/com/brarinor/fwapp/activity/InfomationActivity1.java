/*
 * Shows a single fixed tab in a ViewPager, and the intent can give it a different title.
 * SetTitleBar reads TITLE[0] for the title bar text. onCreateSuccessed inflates the pager layout
 * and calls initViewPager, which passes TITLE[i] and VALUE[i] as arguments to a ChildFragment1 and
 * attaches the adapter and indicator. The handler only turns the connection check into one of the
 * base class's show states.
 */
package com.brarinor.fwapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.fragment.ChildFragment1;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.view.viewpagerindicator.InfoTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InfomationActivity1 extends BaseActivity1
{	@ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
	@ViewInject(R.id.indicator)
	private InfoTabPageIndicator indicator;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Parallel to VALUE: index i of each array describes tab i, so VALUE must be at least as long
	 * as TITLE.
	 */
	private String[] TITLE={"楼市资讯"};
	private String[] VALUE={"HOUSE_INFORMATION"};
	/**
	 * Filled by initViewPager; getItem reads it by position.
	 */
	private List<Fragment> fragments=new ArrayList<Fragment>();
	private InternetUtils internetUtils;
	
	/**
	 * The title from the intent replaces the default before super.onCreate, so SetTitleBar shows
	 * it. If the extras hold no "title" entry, the default title stays.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(getIntent().getStringExtra("title")!=null)
		{
			TITLE[0]=getIntent().getStringExtra("title");
		}
		super.onCreate(savedInstanceState);
		internetUtils=new InternetUtils(this);
		// Checked after super.onCreate; 0 leads to show("sucess") and 2 to show("error") once the
		// message is handled.
		if(internetUtils.getNetConnect())
		{
			handler.sendEmptyMessage(0);
		}else
		{
			handler.sendEmptyMessage(2);
		}
	}
	
	@Override
	public View SetTitleBar() {
		View view=View.inflate(this,R.layout.title_bar , null);
        // Binds the @ViewInject fields inside the title bar view, so title_bar_centre is set
        // before setText.
        x.view().inject(this, view);
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre.setText(TITLE[0]);
		return view;
	}
	
	@Override
	public View onCreateSuccessed() {
		View view=View.inflate(this, R.layout.activity_infomation1, null);
		x.view().inject(this, view);
		initViewPager();
        return view;
	}
	
	private void initViewPager() {
		// One fragment per title; each gets the name and value found at the same index.
		for(int i=0;i<TITLE.length;i++){
			Fragment fragment = new ChildFragment1();
			Bundle bundle = new Bundle();
			bundle.putString("name", TITLE[i].toString());
			bundle.putString("value", VALUE[i].toString());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// The adapter shares the TITLE array, so it shows the title the intent put in.
		pagerAdapter = new PageIndicatorAdapter(getSupportFragmentManager(), TITLE);
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
	}

	/**
	 * Registered for the back button; finishes the activity, and any other id is ignored.
	 */
	@Event({R.id.title_bar_leftback})
	private void Event(View view)
	{
		switch (view.getId()) {
		case R.id.title_bar_leftback:
			InfomationActivity1.this.finish();
			break;
			
		default:
			break;
		}
	}
	
	public class PageIndicatorAdapter extends FragmentPagerAdapter {
		
		private String[] TITLE;
		
		public PageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public PageIndicatorAdapter(FragmentManager fm, String[] TITLE2) {
			super(fm);
			this.TITLE = TITLE2;
		}


		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes directly with no modulo, so position must be below TITLE.length.
			return TITLE[position];
		}
		
		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on a data change.
			return POSITION_NONE;
		}
		
	}
	/**
	 * Only codes 0, 1 and 2 are handled here; this activity sends no REQUEST_SUCCESS.
	 */
	private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    show("sucess");
                    break;
                case 1:
                    show("empty");
                    break;
                case 2:
                    show("error");
                    break;
                default:
                    break;
            }
        }
    };
    
    
    
    /**
     * Unlike InfomationActivity, nothing is reloaded on resume; both overrides only call the
     * superclass.
     */
    @Override
	protected void onResume() {
		super.onResume();
	} 
	

	@Override
	protected void onPause() {
		super.onPause();
	}
}
