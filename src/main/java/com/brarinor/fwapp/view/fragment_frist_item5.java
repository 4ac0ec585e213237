/*
 * Shows a list of featured houses twice: as a fading picture carousel placed in rly_hot_houses,
 * and as a grid of preferential images in myGv2_hot_houses. The constructor inflates the layout
 * into this view and injects the annotated fields with xUtils. setDate then stores the list and
 * builds both parts from it, so it must run before either part is shown, and the adapter keeps
 * reading that same list. A tap on a carousel picture or a grid cell opens activity_detail with
 * that item's houseId, but only when the id is non-empty. onDestroy tears down the carousel and
 * clears the carousel loader's cache.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.bean.HouseDetailsInfo;
import com.brarinor.fwapp.utils.MyCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 第1个ListView的第5个条目
 */
public class fragment_frist_item5 extends LinearLayout {

    /**
     * Fields marked with ViewInject are filled by x.view().inject in InitUI and stay null until
     * the constructor has run.
     */
    @ViewInject(R.id.rly)
    private RelativeLayout rly;

    @ViewInject(R.id.iv_top)
    private ImageView iv_top;

    @ViewInject(R.id.dot_line_left)
    private DotDashedLine dot_line_left;

    @ViewInject(R.id.dot_line_right)
    private DotDashedLine dot_line_right;

    @ViewInject(R.id.fragment_frist_item9_lly_title)
    private LinearLayout lly_title;

    @ViewInject(R.id.fragment_frist_item9_iv1)
    private ImageView iv;
    @ViewInject(R.id.fragment_frist_item9_tv1)
    private TextView tv;

    @ViewInject(R.id.rly_hot_houses)
    public RelativeLayout rly_hot_houses;

    /**
     * Not injected: a new one is created on every setDate call and added into rly_hot_houses, so
     * this holds only the latest carousel.
     */
    public GradientPicView gpv_hot_houses;

    @ViewInject(R.id.lly_hot_houses)
    private LinearLayout lly_hot_houses;

    @ViewInject(R.id.linearLayout)
    private LinearLayout linearLayout;

    @ViewInject(R.id.myGv2_hot_houses)
    private MyGridView2 myGv2_hot_houses;

    /**
     * Loader for the carousel pictures. It is replaced on each setDate call, and onDestroy clears
     * the cache of the one held here.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Holds the holder the grid adapter bound most recently; every getView call overwrites it.
     */
    private ViewHolder holder;

    /**
     * Set by setDate and read live by the adapter and both click callbacks. A null list makes
     * setDate throw when it iterates.
     */
    private List<Frist_Info_New.Data.FriendHouse> listFriends;
    private MyCallBack myCallBack;
    private Roll_pic roll_view;
    private Context context;

    /**
     * Constructor used by layout inflation; it loads the child layout at once, so injected views
     * can be used as soon as it returns.
     */
    public fragment_frist_item5(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        InitUI();
    }


    private void InitUI() {
        // 将xml里面显示的样式初始化到view
        View view = View.inflate(getContext(), R.layout.fragment_frist_item9, this);
        // Injection must follow the inflate so that the annotated ids exist in the inflated
        // hierarchy.
        x.view().inject(this, view);
        myCallBack = new MyCallBack(getContext());
    }

    /**
     * @param listFriends 热盘集合
     */
    public void setDate(List<Frist_Info_New.Data.FriendHouse> listFriends) {
        // The list is stored before the two builders run because both read the field rather than a
        // parameter.
        this.listFriends = listFriends;
        InitializeGradientPic();//渐变的图片
        InitializeGridPic();//九宫格Gridview
    }

    private void ReDraw() {
        // rly.getHeight() is 0 until rly has been laid out, so the dotted lines only get a real
        // height after layout.
        dot_line_left.setmHeight(rly.getHeight());
        dot_line_right.setmHeight(rly.getHeight());
    }


    /**
     * 渐变的图片
     */
    private void InitializeGradientPic() {
        // Clearing first keeps repeated setDate calls from stacking carousels inside the
        // container.
        rly_hot_houses.removeAllViews();
        List<ImageView> list = new ArrayList<ImageView>();

        // Both placeholders are configured before any display call, so loading and failed pictures
        // show this drawable.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.no_net3));
        bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.no_net3));

        // One square-cornered, center-cropped image per house, with its picture loaded
        // asynchronously from picUrl.
        for (Frist_Info_New.Data.FriendHouse house : listFriends) {
            RoundImageView iv = new RoundImageView(context);
            iv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setType(1);
            iv.setBorderRadius(0);
            bitmapUtils.display(iv, house.picUrl);
            list.add(iv);
        }

        // The carousel receives the pictures in the reverse of list order.
        Collections.reverse(list);
        // 初始化渐变的图片
        gpv_hot_houses = new GradientPicView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gpv_hot_houses.setLayoutParams(params);
        gpv_hot_houses.setTime(3000);
        gpv_hot_houses.setImageViews(list);

        gpv_hot_houses.setOnItemClickListner(new GradientPicView.onItemClickListner() {
            @Override
            public void onClick(int position) {
                // Only a non-null, non-empty houseId opens the detail screen; otherwise the tap is
                // ignored.
                if (listFriends.get(position).houseId != null && !listFriends.get(position).houseId.isEmpty()) {
                    Intent intent = new Intent(context, activity_detail.class);
                    intent.putExtra("houseId", listFriends.get(position).houseId);
                    context.startActivity(intent);
                }
            }
        });

        // This is the container's own params object, so setting its height also sizes the
        // container. The same object is then handed to the carousel as its layout params. The cast
        // requires the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams parent = (LinearLayout.LayoutParams) rly_hot_houses.getLayoutParams();
        // Keeps a 702:374 width-to-height ratio on the screen width less 24dp, and multiplies
        // before dividing because 374 / 702 alone is 0 in int arithmetic. Example: 1080 px at
        // density 3 gives 1080 - 72 = 1008, and 1008 * 374 / 702 = 537.
        parent.height = (DensityUtil.getScreenWidth() - com.brarinor.fwapp.utils.DensityUtil.dip2px(context, 24)) * 374 / 702;
        rly_hot_houses.addView(gpv_hot_houses, parent);

    }

    /**
     * 九宫格GridView
     */
    private void InitializeGridPic() {
        // A fresh adapter per call. It reads listFriends directly, so the grid shows whatever list
        // setDate stored last.
        HotHouseAdapter adapter = new HotHouseAdapter();
        myGv2_hot_houses.setAdapter(adapter);
    }

    /**
     * 初始化RollPic
     */
    private void InitializeRollPic() {
        // Builds one HouseVideo per house that carries only its picUrl, which is the form Roll_pic
        // takes.
        List<HouseDetailsInfo.Data.HouseVideo> list = new ArrayList<>();
        lly_hot_houses.removeAllViews();

        for (int i = 0; i < listFriends.size(); i++) {
            HouseDetailsInfo.Data.HouseVideo houseVideo = new HouseDetailsInfo.Data.HouseVideo();
            houseVideo.picUrl = listFriends.get(i).picUrl;
            list.add(houseVideo);
        }

        // A previous roll view is stopped before it is replaced, but only when the new list is
        // non-empty.
        if (roll_view != null && listFriends.size() > 0) {
            roll_view.stopRollRun();
        }

        //获取到一个RollView对象的布局
        roll_view = new Roll_pic(context, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置数据
        roll_view.setData(list, "FirstFragment");
        LinearLayout.LayoutParams parent = (LinearLayout.LayoutParams) lly_hot_houses.getLayoutParams();
        // 高度=宽度*374/702
        parent.height = (DensityUtil.getScreenWidth() - com.brarinor.fwapp.utils.DensityUtil.dip2px(context, 24)) * 374 / 702;//获得view高度
        lly_hot_houses.setLayoutParams(parent);
        //将上面的布局加载到上面父容器中
        lly_hot_houses.addView(roll_view.getRootView());

        roll_view.SetonRollViewListener(new Roll_pic.RollViewListener() {
            @Override
            public void OnClickBackground(int i) {
                // The modulo wraps the clicked index into the list's range; for example, 7 with 5
                // houses gives 2. An empty list would throw ArithmeticException here.
                int toUrl = i % listFriends.size();
            }

            @Override
            public void OnClickVideo(int i) {

            }

            @Override
            public void OnClickAerial(int i) {

            }
        });

    }

    /**
     * Sets the header icon and text; it works any time after construction.
     */
    public void setItemTitle(int imgId, String title) {
        iv.setImageResource(imgId);
        tv.setText(title);
    }

    /**
     * The null checks let this run even before setDate has created the carousel or its loader.
     */
    public void onDestroy() {
        if (gpv_hot_houses != null) {
            gpv_hot_houses.onDestory();
        }
        if (bitmapUtils != null) {
            bitmapUtils.clearCache();
        }
    }

    /**
     * Binds one grid cell per house and shows its preferentialImage at a size derived from the
     * screen width.
     */
    private class HotHouseAdapter extends BaseAdapter {

        private View view;
        /**
         * Two columns share the screen width less 36dp. Example: 1080 px at density 3 gives (1080
         * - 108) * 0.5 = 486 px.
         */
        private int imagewidth = (int) (((DensityUtil.getScreenWidth() - com.brarinor.fwapp.utils.DensityUtil.dip2px(context, 36)) * 0.5));
        /**
         * The height keeps a 339:242 ratio to that width, and the int cast truncates it: 486 * 242
         * / 339 = 346.9, so 346 px.
         */
        private int imageheight = (int) (((DensityUtil.getScreenWidth() - com.brarinor.fwapp.utils.DensityUtil.dip2px(context, 36)) * 0.5 * 242 / 339));
        /**
         * A separate loader from the carousel's, with its own placeholder set in the constructor.
         */
        private BitmapUtils bitmapUtils = new BitmapUtils(context);

        public HotHouseAdapter() {
            bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.no_net5));
            bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.no_net5));
        }

        @Override
        public int getCount() {
            return listFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return listFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The height is fixed only when a cell is first inflated, and recycled cells keep it.
            // The holder is stored as the view's tag so it can be reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.layout_item_hothouse, null);
                holder.imageView = (RoundImageView) view.findViewById(R.id.iv_pic);
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.height = imageheight;
                holder.imageView.setLayoutParams(params);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.setBitmapMaxSize(new BitmapSize(imagewidth, imageheight));
            config.setShowOriginal(false);

            bitmapUtils.display(holder.imageView, listFriends.get(position).preferentialImage);

            // The listener is set again on every bind so that it captures this position, not the
            // one the recycled cell showed before.
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listFriends.get(position).houseId != null && !listFriends.get(position).houseId.isEmpty()) {
                        Intent intent = new Intent(context, activity_detail.class);
                        intent.putExtra("houseId", listFriends.get(position).houseId);
                        context.startActivity(intent);
                    }
                }
            });

            return view;
        }

    }

    /**
     * Caches the cell's image view so that recycled cells skip findViewById.
     */
    private class ViewHolder {
        RoundImageView imageView;
    }

}
