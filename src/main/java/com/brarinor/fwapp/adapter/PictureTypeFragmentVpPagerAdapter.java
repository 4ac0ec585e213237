/*
 * Supplies ViewPager pages for a list of picture URLs, where each page is a RelativeLayout holding
 * one ImageView filled asynchronously by BitmapUtils. When the static PictureTypeFragment.position
 * is 0 and the first entry in type has a non-empty videoUrl, a 60dp icon is centered on top of the
 * image. The check reads the fragment's static field, not the page index, so the icon goes on
 * every page created while that condition holds. setPrimaryItem keeps the page the pager currently
 * shows in the public field rl_current.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.HouseDataBean;
import com.brarinor.fwapp.fragment.PictureTypeFragment;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class PictureTypeFragmentVpPagerAdapter extends PagerAdapter {
    public RelativeLayout rl_current;
    private Context context;
    private BitmapUtils bitmapUtils;
    private ImageView iv;
    private List<HouseDataBean.Data.Allpic> type;
    private List<String> picUrlList = new ArrayList<>();

    /**
     * With this constructor type stays null, so the video icon is never added.
     */
    public PictureTypeFragmentVpPagerAdapter(Context context, List<String> picUrlList, int position) {
        this.context = context;
        this.picUrlList = picUrlList;
        bitmapUtils = new BitmapUtils(context);
    }

    public PictureTypeFragmentVpPagerAdapter(Context context, List<String> picUrlList, int position, List<HouseDataBean.Data.Allpic> type) {
        this.context = context;
        this.picUrlList = picUrlList;
        this.type = type;
        bitmapUtils = new BitmapUtils(context);
    }

    //判断当前view是否来自object
    //view　出现的view
    //object　ｉｎｓｔａｎｔｉｔｅＩｔｅｍ的返回值
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as its key object, so a plain identity
        // check is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return picUrlList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the RelativeLayout that instantiateItem added and returned for this position.
        container.removeView((View) object);
    }

    /**
     * 这里将要显示的view　container添加进去
     *
     * @param container（就是inflate出来的那个vp）
     * @param position（页开到哪了）
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        rl.setLayoutParams(lp);

        // This params object is the one already set on rl, and it is also passed to the ImageView
        // below; after these two changes it asks for a centered view, wrap-content wide and
        // match-parent tall.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        iv = new ImageView(context);


        // Padding values are raw pixels, not dp.
        iv.setPadding(5, 0, 5, 0);
        // 非占位地址时异步加载图片
        if (!picUrlList.get(position).equals("http://2222222.jpg")) {
            bitmapUtils.display(iv, picUrlList.get(position));
        }
        rl.addView(iv, lp);

        // 针对视频的第一帧设置视频图标图片
        if (PictureTypeFragment.position == 0 && type != null && type.size() > 0 && !type.get(0).videoUrl.isEmpty()) {
            // The icon size is 60dp converted to pixels for the current screen density.
            int px = DensityUtil.dip2px(60);
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(px, px);
            ll.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(R.drawable.frist_item_01);
            rl.addView(iv, ll);
        }

        container.addView(rl);
        return rl;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Called by the pager whenever the current page changes, so rl_current always holds the
        // layout now in view.
        rl_current = (RelativeLayout) object;
    }
}
