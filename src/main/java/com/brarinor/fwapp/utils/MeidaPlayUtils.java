/*
 * Keeps one inline video playing inside a list item and moves that player between three places:
 * the item itself, a small corner window in big_view when the item scrolls out of the visible
 * range, and the whole of big_view in landscape full screen. Each new video gets a fresh
 * MyMeida_player and MyMeida_Control that are linked to each other. The flags isAdded, isMini and
 * isFullScreen record where the control currently lives. miniView and removeView(int,int) read
 * those flags, and so do the full-screen listener and XiangQing. Call setView(parent, position,
 * path) or setMiniView first, because the other methods act on the control those two create.
 * Finishing playback or pressing close both lead to XiangQing, which restores portrait mode and
 * releases everything.
 */
package com.brarinor.fwapp.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.view.MyMeida_Control;
import com.brarinor.fwapp.view.MyMeida_player;
import com.brarinor.fwapp.view.TitleMenu;

public class MeidaPlayUtils {
    /**
     * The current player; setView(View,int,String) and setMiniView replace it each time, and
     * removeView resets it and sets it to null.
     */
    private MyMeida_player player;
    public MyMeida_Control small_SurfaceView;//小视频
    public RelativeLayout small_parent;//小视频的父控件
    public boolean scrolling = true;//当前是否滚动
    public boolean isAdded=false;//是否已经添加
    public boolean isFullScreen=false;//是否全屏
    /**
     * List position of the item that holds the video, compared against the visible range in
     * miniView and removeView(int,int).
     */
    private int position=0;
    private boolean isMini=false;
    /**
     * Container that receives both the corner mini window and the full-screen control.
     */
    public RelativeLayout big_view;
    /**
     * Layout for the corner mini window, built once in the constructor from the screen width at
     * that moment.
     */
    private RelativeLayout.LayoutParams params;

    /**
     * Height in pixels of the inline player inside a list item, read from a dimension resource.
     */
    private int hight;


    private Activity myActivity;

    public MeidaPlayUtils(Activity activity, RelativeLayout big_view){
        this.big_view=big_view;
        myActivity=activity;
        params=set_rLayoutParams();

        hight=myActivity.getResources().getDimensionPixelSize(R.dimen.frist_ViewPager_item_height);
    }

    /**
     * 设置添加的控件
     * @param parent
     */
    public void setView(View parent){

        // parent must be a RelativeLayout or the cast throws; the control is detached first
        // because Android refuses to add a view that already has a parent.
        RelativeLayout small_view= (RelativeLayout) parent;
        if (small_SurfaceView!=null){
            RelativeLayout a_parent= (RelativeLayout) small_SurfaceView.getParent();

            if (a_parent!=null){
                a_parent.removeView(small_SurfaceView);
            }
            // Full width, fixed height hight; does nothing before a control exists.
            small_view.addView(small_SurfaceView, ViewGroup.LayoutParams.MATCH_PARENT,hight);
        }

    }

    /**
     * 设置添加的控件
     * @param parent
     */
    public void setView(View parent,RelativeLayout.LayoutParams params){

        // Same as the overload above but with caller-supplied layout params, used with params to
        // place the control in the corner of big_view.
        RelativeLayout small_view= (RelativeLayout) parent;
        if (small_SurfaceView!=null){
            RelativeLayout a_parent= (RelativeLayout) small_SurfaceView.getParent();

            if (a_parent!=null){
                a_parent.removeView(small_SurfaceView);
            }
            small_view.addView(small_SurfaceView, params);
        }

    }

    /**
     * 设置要播放的路径
     * @param parent
     * @param _position
     * @param path
     */
    public void setView(View parent, int _position, String path){
        position=_position;

        if (small_SurfaceView!=null){//判断小视频是否为空，不空就全部重置Handler为空，保证小视频完全停止
            // Clearing the old control's handler stops its queued updates before the control is
            // dropped.
            small_SurfaceView.handler.removeCallbacksAndMessages(null);
            RelativeLayout a_parent= (RelativeLayout) small_SurfaceView.getParent();
            if (a_parent!=null){
                a_parent.removeView(small_SurfaceView);
            }
        }


        RelativeLayout small_view= (RelativeLayout) parent;//获取父控件

        if (player!=null){//判断player不为空的情况下，就调用reset停止
            player.reset();
        }

        player=null;
        small_SurfaceView=null;

        //每次添加新的视频都新建player和Control
        player=new MyMeida_player(UIUtils.getContext());
        player.setonMyCompletionListener(completionListener);
        small_SurfaceView=new MyMeida_Control(UIUtils.getContext());
        small_SurfaceView.setOnFullScreen(setOnFullScreenLister);
        small_SurfaceView.setOnMiniClick(setOnMiniClickListener);
        small_SurfaceView.setOnCloseClick(setOnCloseClickListener);
        small_SurfaceView.set_Meida(player);
        player.set_Contorl(small_SurfaceView);
        player.set_path(path);
        isAdded=true;
        small_view.addView(small_SurfaceView, ViewGroup.LayoutParams.MATCH_PARENT,hight);
    }

    /**
     * Requires an earlier setView or setMiniView call, because small_SurfaceView is dereferenced
     * without a null check.
     */
    public  void addIcon(TitleMenu myicon){
        small_SurfaceView.addIcon(myicon);
    }
    /**
     * 设置小视频播放,迷你视频
     * @param path
     */
    public void setMiniView(String path){

        if (small_SurfaceView!=null){//判断小视频是否为空，不空就全部重置Handler为空，保证小视频完全停止
            small_SurfaceView.handler.removeCallbacksAndMessages(null);
            RelativeLayout a_parent= (RelativeLayout) small_SurfaceView.getParent();
            if (a_parent!=null){
                a_parent.removeView(small_SurfaceView);
            }
        }

        if (player!=null){//判断player不为空的情况下，就调用reset停止
            player.reset();
        }

        player=null;
        small_SurfaceView=null;

        //每次添加新的视频都新建player和Control
        player=new MyMeida_player(UIUtils.getContext());
        player.setonMyCompletionListener(completionListener);
        small_SurfaceView=new MyMeida_Control(UIUtils.getContext());
        small_SurfaceView.setOnFullScreen(setOnFullScreenLister);
        small_SurfaceView.setOnMiniClick(setOnMiniClickListener);
        small_SurfaceView.setOnCloseClick(setOnCloseClickListener);
        small_SurfaceView.set_Meida(player);
        player.set_Contorl(small_SurfaceView);
        player.set_path(path);
        isAdded=true;
        isMini=true;
        small_SurfaceView.setMini(true);
        small_SurfaceView.countdown=0;
        setView(big_view,params);
    }

    /**
     * 迷你视频处理逻辑
     * @param f_position
     * @param l_position
     */
    public void miniView(int f_position,int l_position){
        // The range is inclusive, for example with position 5: first 3, last 7 is in view, while
        // first 6, last 9 is out of view and, if added, not full screen and not mini, moves the
        // control to the corner.
        if (f_position<=position&&position<=l_position){
            //在显示区域内
            if (isMini){
                LogUtils.d("反迷你.............................");
                isMini=false;
                // Only the control's mini flag is cleared here; the view is not given a new
                // parent.
                small_SurfaceView.setMini(false);

            }
        }else {
            //在显示区域外
            //判断是否已经添加了，没有添加的话就无需处理
            if (isAdded){
                //判断是否是全屏状态,全屏时不切换到迷你视频
                if (!isFullScreen){
                    //判断是否是小屏幕
                    if (!isMini){
                        LogUtils.d("迷你............................");
                        isMini=true;
                        small_SurfaceView.setMini(true);
                        setView(big_view,params);
                    }
                }
            }
        }
    }

    /**
     * Half the screen width at the given aspect, using integer math; a 1080 px screen gives width
     * 540 and height 540*344/640 = 290, anchored bottom-right 200dp above the bottom.
     */
    private RelativeLayout.LayoutParams set_rLayoutParams(){
        int width=ScreenUtil.getScreenWidth(UIUtils.getContext())/2;
        int height=width*344/640;
        RelativeLayout.LayoutParams _params=new RelativeLayout.LayoutParams(width, height);
        _params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        _params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        _params.bottomMargin=DensityUtil.dip2px(UIUtils.getContext(),200);
        return _params;
    }

    /**
     * 移除小视频
     * @param f_position
     * @param l_position
     */
    public void removeView(int f_position,int l_position){

        // Tears down only when the item is out of range, was added and is not full screen; the
        // in-range branch does nothing.
        if (f_position<=position&&position<=l_position){
            //在显示区域内
        }else {
            //在显示区域外
            //判断是否已经添加了，没有添加的话就无需处理
            if (isAdded){
                //判断是否是全屏状态,全屏时不移除
                if (!isFullScreen){
                    removeView();

                }
            }
        }
    }

    /**
     * 移除小视频
     */
    public void removeView(){
            //全部做初始化，标记该视频已经从父控件移除
            isAdded = false;
            // Flags are cleared before the null check, so calling this with no control still
            // leaves the state reset.
            isMini = false;

            if (small_SurfaceView != null) {
                // Player and handler are released whether or not the control still has a parent
                // (leaving full screen detaches it first).
                RelativeLayout a_parent = (RelativeLayout) small_SurfaceView.getParent();

                if (a_parent != null) {
                    a_parent.removeView(small_SurfaceView);
                }
                if (player != null) {
                    player.reset();
                }
                player = null;

                // The handler is cleared before the reference is dropped so no pending message
                // runs against a discarded control.
                small_SurfaceView.handler.removeCallbacksAndMessages(null);
                small_SurfaceView = null;
        }

    }

    /**
     * 全屏调用的方法
     */
    public void ChangeFullscreen(){
        // Delegates to the control; does nothing before any video is set.
        if (small_SurfaceView!=null){
            small_SurfaceView.ChangeFullscreen();
        }
    }

    /**
     * 暂停调用的方法
     */
     public void Pause(){
         if (small_SurfaceView!=null){
            small_SurfaceView.Pause();
         }
     }

    /**
     * 开始调用的方法
     */
    public void Start(){
        if (small_SurfaceView!=null){
            small_SurfaceView.Start();
        }
    }

    /**
     * 暂停/开始
     */
    public void Start_Pause(){
        if (small_SurfaceView!=null){
            small_SurfaceView.Start_and_Pause();
        }
    }

    /**
     * 详情
     */
    public void XiangQing(){
        // If full screen, first restores the system UI, portrait orientation and scrolling and
        // takes the control out of big_view, then releases everything through removeView().
        if (isFullScreen){
            isFullScreen=false;
            big_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            scrolling=true;
            big_view.removeView(small_SurfaceView);
        }
        removeView();
    }

    private MyMeida_Control.setOnFullScreen setOnFullScreenLister=new MyMeida_Control.setOnFullScreen() {
        @Override
        public void OnChange(boolean isFulls) {
            // Playback is paused and the surface cleared before the control changes parent in
            // either direction.
            small_SurfaceView.player.pause();
            small_SurfaceView.player.setSurface(null);
            if (isFulls){
                // Only the control's mini display is turned off; the isMini field is kept so
                // leaving full screen can return to the corner window.
                small_SurfaceView.setMini(false);
                //全屏
                isFullScreen=true;

                scrolling=false;

                // Remembers the list item so exiting full screen can put the control back into it.
                small_parent= (RelativeLayout) small_SurfaceView.getParent();

                if (small_parent!=null){
                    small_parent.removeView(small_SurfaceView);

                }
                big_view.setSystemUiVisibility(View.INVISIBLE);
                ((Activity) myActivity). setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                big_view.addView(small_SurfaceView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

            }else{
                isFullScreen=false;
                //退出全屏
                big_view.setSystemUiVisibility(View.VISIBLE);
                ((Activity) myActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                scrolling=true;
                big_view.removeView(small_SurfaceView);
                // A control that was mini goes back to the corner with params; otherwise it
                // returns to the saved list item with default layout params.
                if (isMini){
                    small_SurfaceView.setMini(true);
                    small_SurfaceView.countdown=0;
                    setView(big_view,params);
                }else {
                    small_parent.addView(small_SurfaceView);
                }

            }

        }
    };

    /**
     * Tapping the mini window toggles full screen through the control.
     */
    private MyMeida_Control.setOnMiniClickListener setOnMiniClickListener=new MyMeida_Control.setOnMiniClickListener() {
        @Override
        public void OnClick() {
            //全屏
            ChangeFullscreen();
        }
    };

    //关闭全屏并且取消小视频
    private MyMeida_Control.setOnCloseClickListener setOnCloseClickListener=new MyMeida_Control.setOnCloseClickListener() {
        // Close and playback completion, below, both end in XiangQing, which exits full screen if
        // needed and releases the player.
        @Override
        public void OnClick() {
            XiangQing();
        }
    };

    private MyMeida_player.MysetonCompletionListener completionListener=new MyMeida_player.MysetonCompletionListener() {
        @Override
        public void onCompletionListener(MediaPlayer mp) {
            XiangQing();
        }
    };

}
