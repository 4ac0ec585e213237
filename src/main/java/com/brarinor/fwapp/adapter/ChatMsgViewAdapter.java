/*
 * Renders a chat conversation as a list of received and sent rows, each showing text, a voice clip
 * or a picture, and attaches the row actions. getView inflates one of two row layouts by message
 * direction and caches the child views in a ViewHolder. It attaches a PlaySound listener for
 * voice, a ReSend listener for unsent messages, and a picture click that opens an image pager.
 * Voice playback downloads remote clips into a voice folder under external storage, then plays
 * them, and stops the row that played before via the shared PreViewHolder. Resend runs the upload
 * on a worker thread and posts the outcome to mHandler, which updates the row's spinner and retry
 * button and, on success, writes the message to the local SQLite database. getView reads from
 * data, while the click handlers and the timestamp grouping read from datalist; both start as the
 * same list.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.activity.ImagePagerActivity;
import com.brarinor.fwapp.bean.ChatMsgEntity;
import com.brarinor.fwapp.bean.ChatObjEntity;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.ImageLoader;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.image.BitmapUtils;
import com.brarinor.fwapp.view.SideCircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = "ChatMsgViewAdapter";
	/**
	 * These are the view-type ids returned by getItemViewType; ListView needs them to lie in
	 * 0..getViewTypeCount()-1, so they must stay 0 and 1.
	 */
	public static interface IMsgViewType
	{
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private List<ChatMsgEntity> data;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this initial value. PlaySound later reuses FileName to hold the
	 * cache path of the clip it last handled.
	 */
	private String FileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/autosoundget.amr";
	/**
	 * Set once in the constructor to the voice cache folder; every downloaded clip is stored
	 * directly inside it.
	 */
	private String FilePath = "";//语音文件缓存目录
	private Thread thread_playsound;
	private MediaPlayer player = new MediaPlayer();
	public ImageLoader imageLoader;
	private List<ChatMsgEntity> datalist;
	/**
	 * Holder of the row whose clip was started last, shared by every PlaySound so a new clip can
	 * stop the old one; null until the first playback.
	 */
	public ViewHolder PreViewHolder;
	/**
	 * Raw server reply from the most recent resend, written from the worker thread.
	 */
	private String strcontent;

	private BitmapUtils bitmapUtils;//图片加载
	/**
	 * data and datalist both reference the caller's list, so changes the caller makes to that list
	 * show up in getView and in the click handlers alike.
	 */
	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data) {
		this.context = context;
		this.data = data;
		this.datalist = data;
		mInflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
		// Builds <external storage>/fwdata and then <external storage>/fwdata/voice, creating each
		// folder when it is missing; the mkdirs results are not checked.
		FileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fwdata";
		File destDir = new File(FileName);
        if (!destDir.exists()) {
           destDir.mkdirs();
         }
        FileName = FileName +"/voice";
        destDir = new File(FileName);
        if (!destDir.exists()) {
           destDir.mkdirs();
         }
        FilePath = FileName;
        
  	  	// The same placeholder drawable is used both while an image loads and when loading fails.
  	  	bitmapUtils = BitmapUtils.getInstance(context);
  	  	bitmapUtils.configLoadedFailImg(R.drawable.pictures_no);
  	  	bitmapUtils.configLoadingImg(R.drawable.pictures_no);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is just the position, so ids shift whenever items are inserted before a row.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Replaces only datalist, which the click handlers and the time grouping use; getCount and
	 * getView keep reading data, and nothing is refreshed here.
	 */
	public void setdata(List<ChatMsgEntity> datalist) {
		this.datalist = datalist;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * getMsgType true selects type 0, the left-hand layout, matching the choice in getView, so a
	 * recycled convertView always has the layout for its direction.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = data.get(position);

		if (entity.getMsgType())
		{
			return IMsgViewType.IMVT_COM_MSG;
		}else{         
			return IMsgViewType.IMVT_TO_MSG;
		}

	}
	
	/**
	 * Caches a row's child views so findViewById runs only once per inflated row. Each holder owns
	 * its own MediaPlayer and the AnimationDrawable taken from the play icon's background.
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public SideCircleImageView thumb_image;
        public ImageView thums_image;
        public SideCircleImageView thums_pic;
        public LinearLayout ll_picture;
        public ImageView thump_image;
        public TextView tvTime;
        public TextView tvSend;
        public ImageView loading_1;
        public ImageButton   btn_resend;
        public MediaPlayer mediaPlayer;
        public AnimationDrawable animationDrawable ;
		public boolean isSend = false;		
		public boolean isComMsg = true;
		public boolean isComSound = true;		
		public String userId = "";//该消息队应的用户ID
	}

	/**
	 * 一组（ID,图片VIEW，声音播放VIEW ，声音控件，AnimationDrawable）。
	 *
	 */
	class PlaySound implements View.OnClickListener
	{
		/**
		 * Captures the row position, the holder and that holder's player and animation at bind
		 * time; getView sets a fresh instance on every bind, so a recycled view always plays its
		 * current message.
		 */
		final int iposition;
		final ImageView imageView;
		final ImageView imageViewPlay;
		MediaPlayer mediaPlayer;
		AnimationDrawable animationDrawable ;
		ViewHolder viewHolder;
		
		public PlaySound(ViewHolder holder,int position,ImageView imageview,ImageView imageview2,MediaPlayer mediaplayer,AnimationDrawable animation )
		{
			iposition = position;
			imageView = imageview;
			imageViewPlay = imageview2;
			mediaPlayer = mediaplayer;
			animationDrawable = animation;
			viewHolder = holder;
		}
		/**
		 * Derives a cache name from the last "/" segment of the message text; for example, text
		 * ".../a/123.amr" maps to FilePath + "/123.amr". If that file exists, it is played
		 * locally. Text starting with "/" is treated as a local path. Anything else is downloaded
		 * into the cache file and played once the download finishes.
		 */
		public void onClick(View v) 
		{	
			ChatMsgEntity  chatMsgEntity = datalist.get(iposition);
			
            HttpUtils http = new HttpUtils();
		    String strui = datalist.get(iposition).getText().trim();
		    String[] str1 = strui.split("/");
		    FileName = FilePath+"/"+str1[str1.length-1];
		    // FileName is an adapter-wide field, so the download callback uses this copy; another
		    // click could change FileName before the download completes.
		    final String soundFileName = FileName;
	        String isUserLocal="0";//设置参数，标示是否用本地缓存
		    File SoundFile = new File(FileName);
		    if(SoundFile.exists()&&SoundFile.isFile())
		    {
		    	strui= FileName;
		    	isUserLocal = "1";
		    }
		    
			if (strui.substring(0, 1).equals("/"))
			{
				if((isUserLocal!="0")||new File(strui).exists())
				{	
					//停止上一个正在播放的单元，再播放当前的
					try {
						// Stops the previously started row first, so only one clip plays at a
						// time; if that row is this same holder, its player is stopped and then
						// reset below.
						if(PreViewHolder!=null)
						{
							PreViewHolder.mediaPlayer.stop();
							PreViewHolder.animationDrawable.stop();
							PreViewHolder.thump_image.setVisibility(View.INVISIBLE);
							PreViewHolder.thums_image.setVisibility(View.VISIBLE);
						}
						PreViewHolder = viewHolder;
						
						
						// reset returns a player that may have played before to its idle state,
						// which setDataSource requires; prepare is synchronous and reads the local
						// file.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(strui);
						mediaPlayer.prepare();
						imageViewPlay.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.INVISIBLE);
						animationDrawable.start();	
						mediaPlayer.start();
						// When playback ends, the animated icon is swapped back for the static
						// icon, but only if the animation is still running.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
							@Override
							public void onCompletion(MediaPlayer mp) 
							{
								mediaPlayer.stop();
								if (animationDrawable.isRunning()) {
									animationDrawable.stop();
									imageViewPlay.setVisibility(View.INVISIBLE);
									imageView.setVisibility(View.VISIBLE);
								}
							}
						});						
					} catch (IOException e) {
						e.printStackTrace();
					}
				
				}
				else{
					Toast.makeText(context, "声音文件不存在", Toast.LENGTH_SHORT).show();
				}
			}
			else{
		    	// Downloads the URL into the cache path. Success repeats the stop-previous and
		    	// play steps on the downloaded file, and hides the play icon with GONE rather than
		    	// INVISIBLE.
		    	http.download(strui, FileName, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						
						try {
							if(PreViewHolder!=null)
							{
								PreViewHolder.mediaPlayer.stop();
								PreViewHolder.animationDrawable.stop();
								PreViewHolder.thump_image.setVisibility(View.GONE);
								PreViewHolder.thums_image.setVisibility(View.VISIBLE);
							}
							PreViewHolder = viewHolder;							
							mediaPlayer.reset();
							mediaPlayer.setDataSource(soundFileName);
							mediaPlayer.prepare();
							imageViewPlay.setVisibility(View.VISIBLE);
							imageView.setVisibility(View.INVISIBLE);
							animationDrawable.start();	
							mediaPlayer.start();
							
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
								@Override
								public void onCompletion(MediaPlayer mp) 
								{
									mediaPlayer.stop();
									if (animationDrawable.isRunning()) {
										animationDrawable.stop();
										imageViewPlay.setVisibility(View.GONE);
										imageView.setVisibility(View.VISIBLE);
									}
								}
							});
							
							
						} catch (IOException e) {
							e.printStackTrace();
							// If the file cannot be prepared or played, the static icon is
							// restored so the row is not left showing the playing state.
							imageViewPlay.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
						}
						
						
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						mediaPlayer.stop();
						if (animationDrawable.isRunning()) {
							animationDrawable=((AnimationDrawable) imageViewPlay.getBackground());
							animationDrawable.stop();
							imageViewPlay.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
						}
					}
				});
				
				
				
			}	
		}
	}
	/**
	 * Binds one row: reuses or inflates the layout, sets the listeners, shows the time label,
	 * shows exactly one content view chosen by content type, and sets the spinner, retry button
	 * and avatar.
	 */
	public View getView(final int my_position, View convertView, ViewGroup parent) 
	{	
		final ChatMsgEntity entity = data.get(my_position);
		boolean isComMsg = entity.getMsgType();
		boolean isComSound = entity.getSoundType();
		final boolean ils = entity.getSend();
		final boolean ilsSend = entity.getSuccSend();
		ViewHolder viewHolder = null;
		// Inflation happens only when no view is recycled; because getItemViewType separates
		// directions, a recycled view already has the right side's layout.
		if (convertView == null)
		{

			if (isComMsg)
			{
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);			
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.thumb_image = (SideCircleImageView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.thums_image = (ImageView) convertView.findViewById(R.id.iv_sound);
			viewHolder.thums_pic = (SideCircleImageView) convertView.findViewById(R.id.iv_picture);
			viewHolder.ll_picture = (LinearLayout) convertView.findViewById(R.id.ll_picture);
			viewHolder.thump_image = (ImageView) convertView.findViewById(R.id.iv_playsound);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvSend = (TextView) convertView.findViewById(R.id.tv_send);
			viewHolder.loading_1= (ImageView) convertView.findViewById(R.id.loading_1);
			viewHolder.btn_resend= (ImageButton) convertView.findViewById(R.id.iv_resend);
			viewHolder.isComSound=isComSound;
			viewHolder.isComMsg=isComMsg;
			viewHolder.mediaPlayer = new MediaPlayer(); 
			// The row layout must give iv_playsound an AnimationDrawable background, otherwise
			// this cast fails.
			viewHolder.animationDrawable = (AnimationDrawable) viewHolder.thump_image.getBackground(); 
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DensityUtil mDU = new DensityUtil();
		// The text width leaves a 60dp margin on each side; for example, if dip2px returns 180, a
		// 1080-pixel screen allows 1080 − 360 = 720 pixels.
		int dis = mDU.dip2px(context, 60);
		viewHolder.tvContent.setMaxWidth(ScreenUtil.getScreenWidth(context)-dis*2);
		// New listeners are created on every bind, so the positions they capture follow the
		// recycled row.
		viewHolder.thums_image.setOnClickListener(new PlaySound(viewHolder, my_position, viewHolder.thums_image, viewHolder.thump_image,viewHolder.mediaPlayer,viewHolder.animationDrawable));
		viewHolder.thump_image.setOnClickListener(new PlaySound(viewHolder, my_position, viewHolder.thums_image, viewHolder.thump_image,viewHolder.mediaPlayer,viewHolder.animationDrawable));
		viewHolder.btn_resend.setOnClickListener(new ReSend(my_position, viewHolder.btn_resend,viewHolder.tvSend,viewHolder.loading_1));
		// Opens the image pager only for content type "3" whose lowercased text contains a jpg,
		// png, gif or jpeg extension. It passes the comma-split text as image_urls and starts at
		// index 0.
		viewHolder.ll_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatMsgEntity  chatMsgEntity = datalist.get(my_position);
				if(chatMsgEntity.getContentType().equals("3"))
				{
					String strui = chatMsgEntity.getText().toLowerCase();
					if(strui.indexOf(".jpg")>0||strui.indexOf(".png")>0||strui.indexOf(".gif")>0||strui.indexOf(".jpeg")>0 ){
						Intent intent = new Intent(context, ImagePagerActivity.class);
					    String[] str = chatMsgEntity.getText().split(",");//查看单张图片，可传字符串（以,分隔的字符串）
					    LogUtils.e(str[0]);
					    intent.putExtra("image_urls", str);
					    intent.putExtra("image_index", 0);
					    context.startActivity(intent);
					}
				}
			}
			});
		viewHolder.userId = entity.getUserid();
		// Compares the first ten characters of the message date with those of the current date
		// from getDate("1"). On the same day, only the part from index 11 onward is shown;
		// otherwise the whole date is shown. Dates shorter than 11 characters make substring
		// throw.
		String strtoday = ChatActivity.getDate("1").subSequence(0, 10).toString();
		String nowdate = entity.getDate().substring(0, 10);
		if(strtoday.equals(nowdate)){
		viewHolder.tvSendTime.setText(entity.getDate().substring(11));
		}else{
		viewHolder.tvSendTime.setText(entity.getDate());
		}
		// The label is hidden when the previous message's date string is identical, so messages
		// sharing a timestamp show a single label; the first row always shows it.
		if(my_position>0){
		if(datalist.get(my_position-1).getDate().equals(entity.getDate())){
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}else{
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		}
		} else{
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		}
		viewHolder.tvUserName.setText(entity.getName());
		viewHolder.tvContent.setText(entity.getText());
		viewHolder.tvTime.setText(entity.getTitle());
		// Content type "2" is voice (sound icon plus the title in tvTime), "1" is text and "3" is
		// a picture. Any other value keeps the visibilities left over from the previous binding of
		// this view.
		if (entity.getContentType().equals("2")){
			viewHolder.thums_image.setVisibility(View.VISIBLE);
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ll_picture.setVisibility(View.GONE);
		}else if(entity.getContentType().equals("1")){
			viewHolder.thums_image.setVisibility(View.GONE);
			viewHolder.tvTime.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.ll_picture.setVisibility(View.GONE);
		}else if(entity.getContentType().equals("3")){
			viewHolder.thums_image.setVisibility(View.GONE);
			viewHolder.tvTime.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ll_picture.setVisibility(View.VISIBLE);
			// Text starting with "http" is loaded from the network. Otherwise the name between the
			// last "/" and the last "." is loaded from MyApplication.SDPATH with a .JPEG
			// extension; for example, "/x/y/abc.png" becomes SDPATH + "/abc.JPEG".
			if(entity.getText().indexOf("http")==0){
				bitmapUtils.display(entity.getText(), viewHolder.thums_pic);
			}else{
				String strshot = entity.getText();
				strshot = strshot.substring(strshot.lastIndexOf("/")+1, strshot.lastIndexOf("."));
				bitmapUtils.getFileImg(MyApplication.SDPATH+"/"+strshot+".JPEG", viewHolder.thums_pic);
			}
			
		}
		// getSend true means a send is in progress, so the spinner is animated. Otherwise any
		// running animation is cancelled and cleared, because a recycled view may still carry the
		// previous row's spinner.
		if (ils)
		{
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
			viewHolder.loading_1.startAnimation(animation);
			viewHolder.loading_1.setVisibility(View.VISIBLE);
		}else{
			Animation animation = viewHolder.loading_1.getAnimation();
			if(animation!=null){
			   animation.cancel();
			}
			viewHolder.loading_1.setAnimation(null);
			viewHolder.loading_1.setVisibility(View.GONE);
		}
		// The retry button is shown whenever the message is not flagged as successfully sent.
		if (ilsSend)
		{
			viewHolder.btn_resend.setVisibility(View.GONE);
		}else{
			viewHolder.btn_resend.setVisibility(View.VISIBLE);
		}
		bitmapUtils.display(entity.getPicurl(), viewHolder.thumb_image, 0);//加载用户头像
		return convertView;
	}

	/**
	 * 重新发送
	 */
	class ReSend implements View.OnClickListener
	{
		/**
		 * Holds the position and the row views captured at bind time; they travel to mHandler
		 * inside a ChatObjEntity so the reply updates those same views.
		 */
		final int iposition;
		final ImageButton imageButton;
		final TextView txtSend;
		final ImageView loading;

		public ReSend(int position, ImageButton imageview,TextView tvsend,ImageView img)
		{
			iposition = position;
			imageButton = imageview;
			txtSend = tvsend;
			loading = img;
		}
		 @Override
		 public void onClick(View v) {
			 imageButton.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
				loading.startAnimation(animation);
				loading.setVisibility(View.VISIBLE);
			 new Thread(new Runnable(){
					@Override
					public void run() {
						ChatMsgEntity entity = datalist.get(iposition);
						StringBuffer sb = new StringBuffer();
						MD5Utils.md5("wxapp"+entity.getMywxno(), "yyyy-MM-dd");
						String strcontent;
						strcontent = entity.getText();
						// Pictures and voice treat the message text as a local file path and
						// upload it as the "accessory" part. Text is sent URL-encoded in the
						// query, and any exception there becomes the reply "0".
						if(entity.getContentType().equals("3")){//发送图片
							LogUtils.e("重发"+strcontent);
							File file = new File(strcontent);
							sb.append(IP.SELECT_SENDMSG).append(MD5Utils.md5("fwapp")).append("&msgType=PIC").append("&message=").append("&sendUsersId=").append(SharedPreferencesUtil.getString(context, "USERID")).append("&receiverUserId=").append(entity.getUserid());
							strcontent = ChatActivity.doHttpPostFile(sb.toString(),"accessory",file);
							ChatMsgViewAdapter.this.strcontent = strcontent;
							LogUtils.e("发送之后"+strcontent);
						}else if(entity.getContentType().equals("2")){//发送语音
							File file = new File(strcontent);
							sb.append(IP.SELECT_SENDMSG).append(MD5Utils.md5("fwapp")).append("&msgType=VOICE").append("&sendUsersId=").append(SharedPreferencesUtil.getString(context, "USERID")).append("&receiverUserId=").append(entity.getUserid());
							strcontent = ChatActivity.doHttpPostFile(sb.toString(),"accessory",file);
							ChatMsgViewAdapter.this.strcontent = strcontent;
						}else{//发送文本信息
							try {
								strcontent = ChatActivity.doHttpPost(context, IP.SELECT_SENDMSG+MD5Utils.md5("fwapp")+"&msgType=TEXT&message="+URLEncoder.encode(strcontent)+"&sendUsersId="+SharedPreferencesUtil.getString(context, "USERID")+"&receiverUserId="+entity.getUserid());
							} catch (Exception e) {
								strcontent = "0";
							}
							ChatMsgViewAdapter.this.strcontent = strcontent;
							LogUtils.d(IP.SELECT_SENDMSG+MD5Utils.md5("fwapp")+"&msgType=TEXT&message="+URLEncoder.encode(entity.getText())+"&sendUsersId="+SharedPreferencesUtil.getString(context, "USERID")+"&receiverUserId="+entity.getUserid());
							LogUtils.d(ChatMsgViewAdapter.this.strcontent);
						}
						 // The reply counts as success only if it parses as a JSON object whose
						 // "result" is "10000"; its "data" then holds the stored file address. A
						 // "0" reply, a parse error or any other result code gives "Error".
						 String result="Error";
						 String filepathname = "";//转存到服务器上的地址
						 if(!strcontent.equals("0")){
							 try {
							 JSONTokener jsonParser = new JSONTokener(strcontent);
							 LogUtils.e("返回结果 "+strcontent);
							 JSONObject resultJson = (JSONObject) jsonParser.nextValue();
							 if(resultJson.getString("result").equals("10000")){
								result = "0";
								filepathname = resultJson.getString("data");
							 }else{
								result = "Error";
							 }
							 }catch (Exception e) {
								result = "Error";
				           }
						 }else{
							 result = "Error";
						 }
						 // what 1 marks success and 2 marks failure. The views are handed to
						 // mHandler because they may only be touched on the thread that owns them.
						 Message message = new Message();
						 ChatObjEntity chatobj = new ChatObjEntity();
						 if(result.equals("0")){//成功
							 message.what = 1;
						 }else {//失败							 
							 message.what = 2;
						 }
						 LogUtils.e("dddddddddddddddd"+filepathname);
						 chatobj.setIposition(iposition);
						 chatobj.setFilepath(filepathname);
						 chatobj.setImgbtn(imageButton);
						 chatobj.setTxtView(txtSend);
						 chatobj.setLoading(loading);
						 message.obj = chatobj;
						 mHandler.sendMessage(message);
					}
			 }).start();
		 }
		}
	/**
	 * Created with the no-argument Handler constructor during field initialisation, so it is bound
	 * to the looper of the thread that builds the adapter; that must be the UI thread.
	 */
	public Handler mHandler = new Handler() {        
		private ChatObjEntity objEntity;	 
		 @Override
		public void handleMessage(Message msg) {        	
		  switch (msg.what) {//对消息类型的判断   
		  case 1:
			  objEntity = (ChatObjEntity) msg.obj;
			  objEntity.getImgbtn().setVisibility(View.GONE);
			  Animation animation = objEntity.getLoading().getAnimation();
			  if(animation!=null){
			  animation.cancel();
			  }
			  objEntity.getLoading().setAnimation(null);
			  objEntity.getLoading().setVisibility(View.GONE);
			  // On success the spinner and retry button are hidden and a chatmsg row is saved. Its
			  // id is getDate("2") followed by the list size + 1; with 5 items the suffix is "6".
			  // Text rows store the text and title, while voice and picture rows store the server
			  // path returned by the upload.
			  ChatMsgEntity changeobg = data.get(objEntity.getIposition());
			  String strlist_id = ChatActivity.getDate("2")+String.valueOf(data.size()+1);
			  if(changeobg.getContentType().equals("1")){
				  // The message's user fills the from-fields, and the stored UID, WXNO and NAME
				  // preferences fill the to-fields, with itype "2".
				  insertRow(strlist_id,"2",changeobg.getUserid(),changeobg.getCustwxno(),changeobg.getName(),SharedPreferencesUtil.getString(context.getApplicationContext(), "UID"),SharedPreferencesUtil.getString(context.getApplicationContext(), "WXNO"),SharedPreferencesUtil.getString(context.getApplicationContext(), "NAME"),changeobg.getText(),changeobg.getTitle(),"","1");
			  }else if(changeobg.getContentType().equals("2")){
				  insertRow(strlist_id,"2",changeobg.getUserid(),changeobg.getCustwxno(),changeobg.getName(),SharedPreferencesUtil.getString(context.getApplicationContext(), "UID"),SharedPreferencesUtil.getString(context.getApplicationContext(), "WXNO"),SharedPreferencesUtil.getString(context.getApplicationContext(), "NAME"),objEntity.getFilepath(),"","","2");
			  }else if(changeobg.getContentType().equals("3")){
				  LogUtils.e("fffffffffffff"+objEntity.getFilepath());
				  insertRow(strlist_id,"2",changeobg.getUserid(),changeobg.getCustwxno(),changeobg.getName(),SharedPreferencesUtil.getString(context.getApplicationContext(), "UID"),SharedPreferencesUtil.getString(context.getApplicationContext(), "WXNO"),SharedPreferencesUtil.getString(context.getApplicationContext(), "NAME"),objEntity.getFilepath(),"","","3");
			  }
				// The entity is marked as no longer sending and as sent, so the next bind hides
				// the spinner and the retry button.
				changeobg.setSend(false);
				changeobg.setSuccSend(true);
				data.set(objEntity.getIposition(),changeobg);
			 break;
		  // On failure the retry button reappears, the spinner is stopped and cleared, and a toast
		  // asks the user to check the network.
		  case 2:
			  ChatObjEntity failEntity = (ChatObjEntity) msg.obj;
			  failEntity.getImgbtn().setVisibility(View.VISIBLE);
			  Animation animation1 = failEntity.getLoading().getAnimation();
			  if(animation1!=null){
			  animation1.cancel();
			  }
			  failEntity.getLoading().setAnimation(null);
			  failEntity.getLoading().setVisibility(View.GONE);
			  Toast.makeText(context, "请检查网络后，在重试... ",Toast.LENGTH_SHORT).show();
			 break;
		  }        
		  super.handleMessage(msg);        
		 }        
		};
	
	/**
	 * Opens the database named in resources and inserts one chatmsg row stamped with the current
	 * getDate("1"). It also updates the chatperson summary where userid is fromid and myuserid is
	 * the USERID preference. Both statements share one transaction, so either both are committed
	 * or neither is. The database is closed afterwards.
	 */
	private void insertRow(String id,String itype,String fromid,String fromwxno,String fromname,String toid,String towxno,String toname,String info,String title,String strcustid,String strcategory){
		SQLiteDatabase db=context.openOrCreateDatabase( //打开或者创建名称为dbname的数据库
				context.getResources().getString(R.string.dbname), 
    		Context.MODE_PRIVATE, 
    		null);
		String sInDate = ChatActivity.getDate("1");
		String sMysql = "INSERT INTO chatmsg" +
				"(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ," +
				"info ,indate ,title ," +
				"infotype) " +
				"Select ?,?,?,?,?,?,?,?,?,?,?,?";
		db.beginTransaction();//开始事务			
		try {
			db.execSQL(sMysql, new Object[]{id, itype, fromid, fromwxno, fromname, toid, towxno, toname,
					info, sInDate, title, strcategory});
			String sMysql1 = "update chatperson set info=?,modidate=? where userid=? and myuserid=? ";
			db.execSQL(sMysql1, new Object[]{info, sInDate, fromid, SharedPreferencesUtil.getString(context, "USERID")});
			db.setTransactionSuccessful();//标记事务成功，结束事务时提交
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * Picks each dimension from the first positive source: the measured size, then the layout
	 * parameter, then the ImageView max read by reflection, then the screen size. MATCH_PARENT and
	 * WRAP_CONTENT are negative, so they fall through to the next source.
	 */
	public BitmapUtils.ImageSize getImageViewSize(ImageView imageView)
	{

		
		BitmapUtils.ImageSize imageSize = new BitmapUtils.ImageSize();
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();// 获取imageview的实际宽度
		if (width <= 0)
		{
			width = lp.width;// 获取imageview在layout中声明的宽度
		}
		if (width <= 0)
		{
			width = getImageViewFieldValue(imageView, "mMaxWidth");// 检查最大值
		}
		if (width <= 0)
		{
			width = displayMetrics.widthPixels;
		}

		int height = imageView.getHeight();// 获取imageview的实际高度
		if (height <= 0)
		{
			height = lp.height;// 获取imageview在layout中声明的高度
		}
		if (height <= 0)
		{
			height = getImageViewFieldValue(imageView, "mMaxHeight");// 检查最大值
		}
		if (height <= 0)
		{
			height = displayMetrics.heightPixels;
		}
		imageSize.width = width;
		imageSize.height = height;

		return imageSize;

	}


	/**
	 * Reads a private ImageView int field by reflection. It returns 0 when the field is missing or
	 * inaccessible, when the value is not positive, or when it equals Integer.MAX_VALUE, so an
	 * unset max counts as none.
	 */
	private int getImageViewFieldValue(Object object, String fieldName)
	{
		int value = 0;
		try
		{
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = field.getInt(object);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE)
			{
				value = fieldValue;
			}
		} catch (Exception e)
		{
		}
		return value;
	
	}
	/**
	 * Takes the larger of the rounded width and height ratios, and returns 1 when the image
	 * already fits. For example, 4000×3000 to 1000×1000 gives ratios 4 and 3, so the result is 4;
	 * 1500×800 gives round(1.5) = 2.
	 */
	public static int getInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight)
	{
		// 源图片的宽度
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;


		if (width > reqWidth || height > reqHeight)
		{
			// 计算出实际宽高和目标宽高的比率
			int widthRatio = Math.round((float) width / (float) reqWidth);
			int heightRatio = Math.round((float) height / (float) reqHeight);
			inSampleSize = Math.max(widthRatio, heightRatio);
		}
		return inSampleSize;

	}
}
