/*
 * Loads bitmaps into ImageViews off the UI thread, using an in-memory LruCache, a disk copy under
 * MyApplication.SDPATH named by the MD5 hex of the URL plus ".JPEG", and an HTTP download as the
 * last step. Each public display or getFileImg call tags the view, may show a placeholder, and
 * queues a Runnable through addTask. A looper thread takes one message per queued task, picks a
 * task with getTask in FIFO or LIFO order, runs it on a fixed pool, then blocks on a semaphore
 * that the task releases when it finishes, so at most threadCount tasks run at once. Each task
 * decodes a bitmap and posts an ImgBeanHolder to mUIHandler, whose message code chooses how the
 * view is sized before the bitmap is set. The UI side applies a result only while the view's tag
 * still equals the holder's path.
 */
package com.brarinor.fwapp.utils.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.photoview.PhotoViewAttacher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapUtils {



    /**
     * Sets the view to half the screen width minus twice 12dp, and a height of width*173/327.
     * Example at density 3 on a 1080px screen: 540 - 72 = 468 wide, 468*173/327 = 247 high. It
     * reads mContext, so it is meant to be called on the instance from getInstance.
     */
    public  void  getWith(ImageView imageView){
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width=ScreenUtil.getScreenWidth(mContext)/2-DensityUtil.dip2px(mContext,12f)*2;
        lp.height=(lp.width*173)/327;
        imageView.setLayoutParams(lp);
    }


    /**
     * Plain width and height pair in pixels, filled by getImageViewSize.
     */
    public static class ImageSize {
        public int width;
        public int height;
    }

    //默认获取到线程个数
    private static final int DEAFULT_THREAD_COUNT = 1;
    //线程池
    private ExecutorService mThreadPool;
    //任务队列
    private LinkedList<Runnable> mTaskQueue;
    //后台轮询,不断在线程池中取出task
    private Thread mPoolThread;
    /**
     * Bound to mPoolThread's looper. It stays null until that thread has called Looper.prepare and
     * built it, which is why addTask may wait on mSemaphorePoolThreadHandler first.
     */
    private Handler mPoolThreadHandler;
    /**
     * The single instance, built by getInstance with one worker thread and LIFO order.
     */
    private static BitmapUtils mInstance;

    //UI handler
    private Handler mUIHandler = new Handler() {
        // The no-argument Handler constructor binds to the looper of the thread that built the
        // singleton, so the first getInstance call must come from a thread that has a looper. That
        // is normally the main thread, which is where the views below are touched.
        public void handleMessage(Message msg) {

            // Task results always carry an ImgBeanHolder in obj. Messages sent with
            // sendEmptyMessage from downloadImg carry none, so holder is null for them, and case
            // 11 does not read it.
            ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
            switch (msg.what){
                case 0:
                    // The tag is overwritten by every new display or getFileImg call on the same
                    // view. A result for an older URL therefore fails this check and is dropped,
                    // so a reused view never shows a stale image.
                    String tag = (String) holder.imageView.getTag();
                    //判断
                    if (holder.path.equals(tag)) {

                        // The cast requires the view to sit in a LinearLayout; any other parent
                        // throws ClassCastException on the UI thread.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                        int thumbHeightPx = DensityUtil.dip2px(mContext, 150);
                        int thumbWidthPx = DensityUtil.dip2px(mContext, 150);

                        // The bitmap is fitted into a 150dp square while keeping its aspect ratio.
                        // Example at density 3 (450px): 800x600 gives 450 wide and 450*600/800 =
                        // 337 high, and 600x800 gives 337 wide and 450 high.
                        int width = holder.bitmap.getWidth();
                        int height = holder.bitmap.getHeight();
                        //宽高比
                        if (width != height) {
                            if (width > height) {
                                lp.height = (thumbWidthPx * height) / width;
                                lp.width = DensityUtil.dip2px(mContext,150);
                            } else if (width < height) {
                                lp.width = (thumbHeightPx * width) / height;
                                lp.height = DensityUtil.dip2px(mContext,150);
                            }
                        } else {
                            lp.height = DensityUtil.dip2px(mContext,150);
                            lp.width = DensityUtil.dip2px(mContext,150);
                        }
                        holder.imageView.setLayoutParams(lp);

                        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();

                        if (lp2.width < 200) {
                            lp2.setMargins(50,0,50,0);
                        } else {
                            lp2.setMargins(0,0,0,0);
                        }

                        if (lp2.height < 200) {
                            lp2.setMargins(0,50,0,50);
                        } else {
                            lp2.setMargins(0,0,0,0);
                        }
                        holder.imageView.setLayoutParams(lp2);

                        // After the bitmap is set, one Intent is broadcast with action
                        // "SCROLLTOBOTTOM_RECEIVED_ACTION" and an extra of the same string under
                        // the key "action". Only this case sends it, once per applied result.
                        holder.imageView.setImageBitmap(holder.bitmap);
                        Intent intent = new Intent("SCROLLTOBOTTOM_RECEIVED_ACTION");
                        intent.putExtra("action","SCROLLTOBOTTOM_RECEIVED_ACTION");
                        mContext.sendBroadcast(intent);
                    }
                    break;

                // Failure placeholder, chosen in order: Drawable, then Bitmap, then resource id
                // (-1 means none). With none configured, the view keeps whatever it already
                // showed, such as the loading placeholder.
                case 1:

                    //使用配置的加载失败图片
                    if (mLoadedFailDrawable != null) {
                        holder.imageView.setImageDrawable(mLoadedFailDrawable);
                    } else if (mLoadedFailBitmap != null) {
                        holder.imageView.setImageBitmap(mLoadedFailBitmap);
                    } else if (mLoadedFailImgId != -1) {
                        holder.imageView.setImageResource(mLoadedFailImgId);
                    }
                    break;
                case 11:
                    Toast.makeText(mContext,"成功",Toast.LENGTH_SHORT);
                    break;

                // Sets the bitmap and leaves the layout params unchanged. Sent by display(url,
                // view, int), by display with a "where" other than "IntegralStoreActivity", and by
                // getFileImg with a mark.
                case 88:
                    String tag1 = (String) holder.imageView.getTag();
                    //判断
                    if (holder.path.equals(tag1)) {
                        holder.imageView.setImageBitmap(holder.bitmap);
                    }
                    break;
                // Sent only by the getFileImg overload that takes a PhotoViewAttacher, the only
                // path that fills holder.mAttacher. update is called after the new bitmap is set.
                case 99:
                    String tag2 = (String) holder.imageView.getTag();
                    //判断
                    if (holder.path.equals(tag2)) {
                        holder.imageView.setImageBitmap(holder.bitmap);
                        holder.mAttacher.update();
                    }
                    break;
                // Uses the same half-screen box as getWith. Because height / width is integer
                // division, hr is at least 1 only when the bitmap is at least as tall as it is
                // wide; then the height is fixed and the width is derived. Example with a 468x247
                // box: 247*327/173 = 466, so 466x247, against 468x247 for wider bitmaps.
                case 89:
                    String tag3 = (String) holder.imageView.getTag();
                    //判断
                    if (holder.path.equals(tag3)) {
                        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                        int   thumbHeightPx = (ScreenUtil.getScreenWidth(mContext)/2-DensityUtil.dip2px(mContext,12f)*2)*173/327;
                        int   thumbWidthPx = ScreenUtil.getScreenWidth(mContext)/2-DensityUtil.dip2px(mContext,12f)*2;
                        int width = holder.bitmap.getWidth();
                        //宽高比
                        float hr = holder.bitmap.getHeight() / width;
                        if (hr > 0) {
                            lp4.height = thumbHeightPx;
                            lp4.width = thumbHeightPx*327/173;
                        } else {
                            lp4.width = thumbWidthPx;
                            lp4.height = thumbWidthPx*173/327;
                        }
                        holder.imageView.setLayoutParams(lp4);
                        holder.imageView.setImageBitmap(holder.bitmap);
                    }
                    break;
                // Sent by display(ImageView, String), which sets the bitmap without resizing the
                // view.
                case 100:
                    String tag4 = (String) holder.imageView.getTag();
                    //判断
                    if (holder.path.equals(tag4)) {
                        holder.imageView.setImageBitmap(holder.bitmap);
                    }
                    break;

            }



        }
    };
    //信号量  同步 阻塞
    private Semaphore mSemaphoreThreadPool;
    //信号量  同步 阻塞
    private Semaphore mSemaphorePoolThreadHandler = new Semaphore(0);
    //队列的调度方式
    private Type mType = Type.LIFO;
    /**
     * -1 means no loading resource is configured; showLoadingImg checks for it.
     */
    private int mLoadingImgId = -1;
    /**
     * -1 means no failure resource is configured; case 1 of mUIHandler checks for it.
     */
    private int mLoadedFailImgId = -1;

    /**
     * Order in which getTask takes queued loads: FIFO serves the oldest request first and LIFO the
     * newest, which suits scrolling lists where the latest views are on screen.
     */
    public enum Type {
        FIFO, LIFO
    }

    /**
     * Keyed by the MD5-based file name, not the URL. Its capacity and entry sizes are both counted
     * in bytes.
     */
    private LruCache<String, Bitmap> mLruCache;

    /**
     * Loading and failure placeholders. In each group the Drawable takes priority over the Bitmap,
     * and the Bitmap over the resource id.
     */
    private Drawable mLoadingDrawable;
    private Bitmap mLoadingBitmap;
    private Drawable mLoadedFailDrawable;
    private Bitmap mLoadedFailBitmap;

    /**
     * The Context passed on the first getInstance call is kept for the singleton's whole lifetime;
     * contexts passed on later calls are ignored.
     */
    private Context mContext;
    //拿到单例
    public static BitmapUtils getInstance(Context context) {
        // Double-checked creation. Only the first call builds the instance, and later callers get
        // it back whatever context they pass.
        if (mInstance == null) {
            synchronized (BitmapUtils.class) {
                if (mInstance == null) {
                    mInstance = new BitmapUtils(DEAFULT_THREAD_COUNT, Type.LIFO, context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 下载网络图片
     */
    private void downloadImg(String urlstr, String md5Path) {
        // 若是文件已存在则不需要下载 没必要浪费时间在网络通讯上
        if (fileIsExists(md5Path)) {
            // An existing file counts as already downloaded, so each URL is fetched at most once
            // while its file stays on disk.
            mUIHandler.sendEmptyMessage(10);
            LogUtils.i("图片文件已存在");
            return;
        }

        // 建立文件输出流
        File file = new File(MyApplication.SDPATH, md5Path);
        InputStream is = null;
        FileOutputStream fos = null;

        // Streams the response body to SDPATH/md5Path in 1024-byte chunks. On any exception the
        // partial file is deleted, so fileIsExists will not later treat a broken download as
        // complete.
        try {
            // 开始下载啦
            LogUtils.i("图片开始下载");
            mUIHandler.sendEmptyMessage(11);
            // 1.获取httpclient对象
            HttpClient httpClient = new DefaultHttpClient();
            // 2.创建get请求对象
            HttpGet httpGet = new HttpGet(urlstr);
            // 3.得到response对象
            HttpResponse response = httpClient.execute(httpGet);
            // 4.得到服务端返回的数据
            HttpEntity httpEntity = response.getEntity();
            // With no entity, no file is created, so the caller's next getBitmapFromFile finds
            // nothing and the task reports failure with code 1.
            if (httpEntity == null) {
                return;
            }
            // 5.获取字节输入流
            is = httpEntity.getContent();
            // 6.文件输出
            fos = new FileOutputStream(file);
            // 缓冲区大小
            byte[] buf = new byte[1024];
            int ch = -1; // 读取的内容
            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
            }
            fos.flush();
            mUIHandler.sendEmptyMessage(12);
        } catch (Exception e) {
            // Removing the partial file lets the next request for the same URL try the download
            // again.
            file.delete();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                mUIHandler.sendEmptyMessage(13);
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询是否已经存在该md5文件名的文件
     */
    public boolean fileIsExists(String path) {
        // Creates the SDPATH directory if it is missing, which lets downloadImg open a
        // FileOutputStream inside it. Any exception during the check counts as "not present".
        try {
            File f = new File(MyApplication.SDPATH);
            if (!f.exists()) {
                f.mkdirs();
            }
            f = new File(MyApplication.SDPATH, path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Private, so the instance can only be built through getInstance.
     */
    private BitmapUtils(int threadCount, Type type, Context context) {
        this.mContext = context;
        init(threadCount, type);
    }

    /**
     * 初始化
     *
     * @param threadCount
     * @param type
     */
    private void init(int threadCount, Type type) {
        //后台轮询线程
        initBackThread();
        //获取应用程序最大可用内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // One eighth of the VM's maximum heap, in bytes. Example: 256 MB max gives a 32 MB cache.
        int cacheSize = maxMemory / 8;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each bitmap by its pixel bytes (row bytes times height), in the same unit
                // as cacheSize, so eviction tracks real memory use.
                return value.getRowBytes() * value.getHeight();
            }
        };
        //创建线程池
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        // One permit per pool thread. The looper thread takes one permit per task it hands to the
        // pool, so it blocks once threadCount tasks are running.
        mTaskQueue = new LinkedList<Runnable>();
        mType = type;
        mSemaphoreThreadPool = new Semaphore(threadCount);
    }


    /**
     * 后台轮询线程
     */
    private void initBackThread() {
        // The looper thread exists only to dispatch work. Its handler reacts to every message the
        // same way, whatever its what value.
        mPoolThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // Created on mPoolThread after Looper.prepare, so it binds to that thread's
                // looper, and handleMessage runs there one message at a time.
                mPoolThreadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        //线程池去取出一个任务进行执行
                        mThreadPool.execute(getTask());
                        // The acquire comes after execute. The looper thread sits here until a
                        // running task releases a permit, and only then reads the next message.
                        // With LIFO, the choice of task is therefore made as late as possible,
                        // when the newest request is known. Interruption is ignored.
                        try {
                            mSemaphoreThreadPool.acquire();
                        } catch (InterruptedException e) {
                        }
                    }
                };
                //在这里面释放了mSemaphorePoolThreadHandler
                mSemaphorePoolThreadHandler.release();
                // The release comes before loop and after mPoolThreadHandler is assigned, so a
                // caller waiting in addTask sees a usable handler.
                Looper.loop();
            }
        };
        mPoolThread.start();
    }

    /**
     * 从任务队列取出一个方法
     */
    private synchronized Runnable getTask() {
        // Called only from the poll thread, and synchronized on this object like addTask.
        if (mType == Type.FIFO) {
            // addTask queues exactly one task per message sent, so each message normally finds at
            // least one queued task here.
            return mTaskQueue.removeFirst();
        } else if (mType == Type.LIFO) {
            // In LIFO mode an empty queue gives a do-nothing Runnable instead of throwing
            // NoSuchElementException.
            if (mTaskQueue.size() <= 0) {
                LogUtils.e("linkedList  ::size  = 0");
            }
            //防止null异常
            return mTaskQueue.size() <= 0 ? new Runnable() {
                @Override
                public void run() {
                }
            } : mTaskQueue.removeLast();
        }

        return null;
    }

    /**
     * 提供加载图片的 配置信息 以及 失败时候的 placeholder
     */
    public void configLoadingImg(Drawable loadingDrawable) {
        // Loading placeholders are applied synchronously in showLoadingImg before the task is
        // queued. The Drawable, Bitmap and id setters are independent, and the priority order
        // applies when more than one is set.
        mLoadingDrawable = loadingDrawable;
    }

    public void configLoadingImg(Bitmap loadingBitmap) {
        mLoadingBitmap = loadingBitmap;
    }

    public void configLoadingImg(int loadingBitmap) {
        mLoadingImgId = loadingBitmap;
    }

    /**
     * Failure placeholders are used only by case 1 of mUIHandler, in the order Drawable, Bitmap,
     * resource id.
     */
    public void configLoadedFailImg(Drawable loadingDrawable) {
        mLoadedFailDrawable = loadingDrawable;
    }

    public void configLoadedFailImg(Bitmap loadingBitmap) {
        mLoadedFailBitmap = loadingBitmap;
    }

    public void configLoadedFailImg(int loadingBitmap) {
        mLoadedFailImgId = loadingBitmap;
    }


    /**
     * 加载初始图片
     *
     * @param imageView
     */
    public void display(final String url, final ImageView imageView) {
        //设置图片到imageView  tag 属性
        imageView.setTag(url);
        //设置默认图片
        showLoadingImg(imageView);
        //把图片加载任务加入队列，并通知后台线程加载
        addTask(new Runnable() {
            // Runs on a pool thread. It looks in memory first, then on disk, then downloads and
            // decodes from disk. The key is the 32-hex-digit MD5 of the URL plus ".JPEG". Every
            // path through run must reach the final release of mSemaphoreThreadPool; an exception
            // thrown earlier would leave the looper thread blocked in acquire.
            @Override
            public void run() {
                //根据path  md5作为key
                String path = md5(url) + ".JPEG";
                //根据图片路径  加载图片
                Bitmap bitmap = getBitmapFromLruCache(path);
                String prestr = "内存";
                if (bitmap == null) {
                    //如果从缓存取不到 就去本地取图片
                    bitmap = getBitmapFromFile(path, imageView);
                    if (bitmap != null) {
                        prestr = "本地";
                        //如果本地文件有图片 也加入到缓存中
                        addBitmapToLruCache(path, bitmap);
                    } else {// 相同的url情况下，仅下载一次，防止大量网络IO浪费
                        //如果本地图片文件中找不到图片   则需要进行网络下载
                        downloadImg(url, path);
                        // A freshly downloaded bitmap is not put into mLruCache on this path. A
                        // later request finds it on disk and caches it then. getBitmapFromFile may
                        // also rewrite a large file in a smaller form.
                        bitmap = getBitmapFromFile(path, imageView);
                    }
                }
                //将path与imageView存进同一bean
                ImgBeanHolder holder = new ImgBeanHolder();
                holder.bitmap = bitmap;
                holder.imageView = imageView;
                // path holds the URL, not the MD5 file name, because the UI handler compares it
                // with the view's tag, which display set to the URL.
                holder.path = url;

                Message message = new Message();
                message.obj = holder;
                // Success is posted as code 0, which sizes the view into a 150dp box and
                // broadcasts; a null bitmap is posted as code 1, the failure placeholder.
                if (bitmap != null && imageView != null) {
                    Log.e("BitmapUtils", "加载方式 ：：：" + prestr);

                    message.what = 0;
                    mUIHandler.sendMessage(message);
                } else if (imageView == null){
                    Log.e("BitmapUtils", "ImageView不能为空!!!");
                }else{
                    // 加载失败
                    message.what = 1;
                    mUIHandler.sendMessage(message);
                }
                //处理完则释放 信号
                mSemaphoreThreadPool.release();
            }
        });
    }
    /**
     * 加载初始图片
     *
     * @param imageView
     */
    public void display(final ImageView imageView,final String url) {
        //设置图片到imageView  tag 属性
        imageView.setTag(url);
        //设置默认图片
        showLoadingImg(imageView);
        //把图片加载任务加入队列，并通知后台线程加载
        addTask(new Runnable() {
            // Same lookup as display(String, ImageView). Success is posted as code 100, which sets
            // the bitmap without changing the layout.
            @Override
            public void run() {
                //根据path  md5作为key
                String path = md5(url) + ".JPEG";
                //根据图片路径  加载图片
                Bitmap bitmap = getBitmapFromLruCache(path);
                // prestr is used only for the log line, naming the source ("内存" for memory, "本地"
                // for disk).
                String prestr = "内存";
                if (bitmap == null) {
                    //如果从缓存取不到 就去本地取图片
                    bitmap = getBitmapFromFile(path, imageView);
                    if (bitmap != null) {
                        prestr = "本地";
                        //如果本地文件有图片 也加入到缓存中
                        addBitmapToLruCache(path, bitmap);
                    } else {// 相同的url情况下，仅下载一次，防止大量网络IO浪费
                        //如果本地图片文件中找不到图片   则需要进行网络下载
                        downloadImg(url, path);
                        bitmap = getBitmapFromFile(path, imageView);
                    }
                }
                //将path与imageView存进同一bean
                ImgBeanHolder holder = new ImgBeanHolder();
                holder.bitmap = bitmap;
                holder.imageView = imageView;
                holder.path = url;
                Message message = new Message();
                message.obj = holder;
                if (bitmap != null && imageView != null) {
                    Log.e("BitmapUtils", "加载方式 ：：：" + prestr);
                    message.what = 100;
                    mUIHandler.sendMessage(message);
                } else if (imageView == null){
                    Log.e("BitmapUtils", "ImageView不能为空!!!");
                }else{
                    // 加载失败
                    message.what = 1;
                    mUIHandler.sendMessage(message);
                }
                //处理完则释放 信号
                mSemaphoreThreadPool.release();
            }
        });
    }

    /**
     * 加载初始图片
     *
     * @param url
     * @param imageView
     */
    public void display(final String url, final ImageView imageView,final int flag) {
        //设置图片到imageView  tag 属性
        imageView.setTag(url);
        // Decodes the disk copy on the calling thread, before queuing, so an image already on disk
        // appears at once without a placeholder. If the file is missing, decoding gives null and
        // the view keeps its current image.
        String path1 = md5(url) + ".JPEG";
        Bitmap bitmap1 =getBitmapFromFile(path1, imageView);
        if (bitmap1!=null){
            imageView.setImageBitmap(bitmap1);
        }
        //把图片加载任务加入队列，并通知后台线程加载
        addTask(new Runnable() {
            // The background pass repeats the cache, disk and network lookup and posts code 88, so
            // the bitmap is set again without changing the layout.
            @Override
            public void run() {
                //根据path  md5作为key
                String path = md5(url) + ".JPEG";
                //根据图片路径  加载图片
                Bitmap bitmap = getBitmapFromLruCache(path);
                String prestr = "内存";
                if (bitmap == null) {
                    //如果从缓存取不到 就去本地取图片
                    bitmap = getBitmapFromFile(path, imageView);

                    if (bitmap != null) {
                        prestr = "本地";
                        //如果本地文件有图片 也加入到缓存中
                        addBitmapToLruCache(path, bitmap);
                    } else {// 相同的url情况下，仅下载一次，防止大量网络IO浪费
                        //如果本地图片文件中找不到图片   则需要进行网络下载
                        downloadImg(url, path);
                        bitmap = getBitmapFromFile(path, imageView);
                    }
                }
                //将path与imageView存进同一bean
                ImgBeanHolder holder = new ImgBeanHolder();
                holder.bitmap = bitmap;
                holder.imageView = imageView;
                holder.path = url;
                Message message = new Message();
                message.obj = holder;
                if (bitmap != null && imageView != null) {
                    Log.e("BitmapUtils", "加载方式 ：：：" + prestr);
                    message.what = 88;
                    mUIHandler.sendMessage(message);
                } else if (imageView == null){
                    Log.e("BitmapUtils", "ImageView不能为空!!!");
                }else{
                    // 加载失败
                    message.what = 1;
                    mUIHandler.sendMessage(message);
                }
                //处理完则释放 信号
                mSemaphoreThreadPool.release();
            }
        });
    }
    /**
     * 加载初始图片
     *
     * @param url
     * @param imageView
     */
    public void display(final String url, final ImageView imageView,final  String where) {
        //设置图片到imageView  tag 属性
        imageView.setTag(url);
        //设置默认图片
        showLoadingImg(imageView);

        //把图片加载任务加入队列，并通知后台线程加载
        addTask(new Runnable() {
            // Same lookup as the other display overloads. The "where" string picks the UI code,
            // and where must be non-null or equals throws before the semaphore is released.
            @Override
            public void run() {
                //根据path  md5作为key
                String path = md5(url) + ".JPEG";
                //根据图片路径  加载图片
                Bitmap bitmap = getBitmapFromLruCache(path);
                if (bitmap == null) {
                    //如果从缓存取不到 就去本地取图片
                    bitmap = getBitmapFromFile(path, imageView);
                    if (bitmap != null) {
                        //如果本地文件有图片 也加入到缓存中
                        addBitmapToLruCache(path, bitmap);
                    } else {// 相同的url情况下，仅下载一次，防止大量网络IO浪费
                        //如果本地图片文件中找不到图片   则需要进行网络下载
                        downloadImg(url, path);
                        bitmap = getBitmapFromFile(path, imageView);
                    }
                }
                //将path与imageView存进同一bean
                ImgBeanHolder holder = new ImgBeanHolder();
                holder.bitmap = bitmap;
                holder.imageView = imageView;
                holder.path = url;
                Message message = new Message();
                message.obj = holder;
                if (bitmap != null && imageView != null) {
                    // Only the exact string "IntegralStoreActivity" selects code 89, which resizes
                    // the view to the fixed half-screen box; any other value gives code 88.
                    if (where.equals("IntegralStoreActivity")){
                        message.what = 89;
                    }else {
                        message.what = 88;
                    }

                    mUIHandler.sendMessage(message);
                } else if (imageView == null){
                    Log.e("BitmapUtils", "ImageView不能为空!!!");
                }else{
                    // 加载失败
                    message.what = 1;
                    mUIHandler.sendMessage(message);
                }
                //处理完则释放 信号
                mSemaphoreThreadPool.release();
            }
        });
    }
    /**
     * 加载初始图片
     *
     * @param where
     * @param url
     * @param imageView
     */
    public void display(final String  where,final String url, final ImageView imageView) {
        //设置图片到imageView  tag 属性
        imageView.setTag(url);
        //设置默认图片
        showLoadingImg(imageView);

        //把图片加载任务加入队列，并通知后台线程加载
        addTask(new Runnable() {
            // Skips mLruCache entirely. downloadImg returns early when the file already exists,
            // and the image is then decoded from disk with sampling, and the result is never
            // cached in memory.
            @Override
            public void run() {
                //根据path  md5作为key
                String path = md5(url) + ".JPEG";
                downloadImg(url, path);
                //根据图片路径  加载图片
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;//只读边,不读内容
                BitmapFactory.decodeFile(MyApplication.SDPATH+"/"+path,newOpts);
                newOpts.inJustDecodeBounds = false;
                // Integer ratio of height to width. It is at least 1 for images at least as tall
                // as wide, and 0 for wider images or when the bounds pass could not read a width.
                int h = newOpts.outWidth > 0 ? newOpts.outHeight/newOpts.outWidth : 0;
                if (h>0){
                    // Taller images are sampled by height/173, wider ones by width/327. Example:
                    // 1200x1600 gives h = 1 and 1600/173 = 9; 1600x1200 gives h = 0 and 1600/327 =
                    // 4. The decoder treats values below 1 as 1 and rounds others down to a power
                    // of two.
                    newOpts.inSampleSize= newOpts.outHeight/173;
                }else {
                    newOpts.inSampleSize= newOpts.outWidth/327;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(MyApplication.SDPATH+"/"+path,newOpts);//载入一个稍大的缩略图

                //将path与imageView存进同一bean
                ImgBeanHolder holder = new ImgBeanHolder();
                holder.bitmap = bitmap;
                holder.imageView = imageView;
                holder.path = url;
                Message message = new Message();
                message.obj = holder;
                if (bitmap != null && imageView != null) {
                    if (where.equals("IntegralStoreActivity")){
                        message.what = 89;
                    }else {
                        message.what = 88;
                    }
                    mUIHandler.sendMessage(message);
                } else if (imageView == null){
                    Log.e("BitmapUtils", "ImageView不能为空!!!");
                }else{
                    // 加载失败
                    message.what = 1;
                    mUIHandler.sendMessage(message);
                }
                //处理完则释放 信号
                mSemaphoreThreadPool.release();
            }
        });
    }


    /**
     * Runs on the caller's thread before the task is queued. With no placeholder configured, the
     * view keeps its previous image until the result arrives.
     */
    private void showLoadingImg(ImageView imageView) {
        //设置默认图片
        if (mLoadingDrawable != null) {
            imageView.setImageDrawable(mLoadingDrawable);
        } else if (mLoadingBitmap != null) {
            imageView.setImageBitmap(mLoadingBitmap);
        } else if (mLoadingImgId != -1) {
            imageView.setImageResource(mLoadingImgId);
        }
    }
    /**
     * 加载初始图片
     *
     * @param filepath
     * @param imageView
     */
    public void getFileImg(final String filepath, final ImageView imageView) {
        //设置图片到imageView  tag 属性
        imageView.setTag(filepath);
        //设置默认图片
        showLoadingImg(imageView);

        //把图片加载任务加入队列，并通知后台线程加载
        addTask(new Runnable() {
            // Loads from an absolute file path. It uses neither SDPATH, nor the MD5 name, nor the
            // memory cache. Success posts code 0, so the view gets the 150dp box sizing and the
            // broadcast.
            @Override
            public void run() {

                Bitmap bitmap = getBitmapFromFile(filepath, imageView,true);
                //将path跟bitmap存进同一bean
                ImgBeanHolder holder = new ImgBeanHolder();
                holder.bitmap = bitmap;
                holder.imageView = imageView;
                holder.path = filepath;
                Message message = new Message();
                message.obj = holder;
                if (holder.bitmap != null && imageView != null) {
                    message.what = 0;
                    mUIHandler.sendMessage(message);
                } else if (imageView == null){
                    Log.e("BitmapUtils", "ImageView不能为空!!!");
                }else{
                    // 加载失败
                    message.what = 1;
                    mUIHandler.sendMessage(message);
                }
                //处理完则释放 信号
                mSemaphoreThreadPool.release();
            }
        });
    }

    /**
     * 加载初始图片
     *
     * @param filepath
     * @param imageView
     */
    public void getFileImg(final String filepath, final ImageView imageView,final String mark) {
        //设置图片到imageView  tag 属性
        imageView.setTag(filepath);
        //设置默认图片
        showLoadingImg(imageView);

        //把图片加载任务加入队列，并通知后台线程加载
        addTask(new Runnable() {
            // Same as getFileImg(String, ImageView) except that success posts code 88, so the
            // layout params are left unchanged.
            @Override
            public void run() {

                Bitmap bitmap = getBitmapFromFile(filepath, imageView,true);
                //将path跟bitmap存进同一bean
                ImgBeanHolder holder = new ImgBeanHolder();
                holder.bitmap = bitmap;
                holder.imageView = imageView;
                holder.path = filepath;
                Message message = new Message();
                message.obj = holder;
                if (holder.bitmap != null && imageView != null) {
                    message.what = 88;
                    mUIHandler.sendMessage(message);
                } else if (imageView == null){
                    Log.e("BitmapUtils", "ImageView不能为空!!!");
                }else{
                    // 加载失败
                    message.what = 1;
                    mUIHandler.sendMessage(message);
                }
                //处理完则释放 信号
                mSemaphoreThreadPool.release();
            }
        });
    }
    /**
     * 加载初始图片
     *
     * @param filepath
     * @param imageView
     */
    public void getFileImg(final String filepath, final ImageView imageView,final PhotoViewAttacher mAttacher) {
        //设置图片到imageView  tag 属性
        imageView.setTag(filepath);
        //设置默认图片
        showLoadingImg(imageView);

        //把图片加载任务加入队列，并通知后台线程加载
        addTask(new Runnable() {
            // The attacher travels in the holder so the UI handler can call update on it after the
            // bitmap is set (code 99).
            @Override
            public void run() {

                Bitmap bitmap = getBitmapFromFile(filepath, imageView,true);
                //将path跟bitmap存进同一bean
                ImgBeanHolder holder = new ImgBeanHolder();
                holder.bitmap = bitmap;
                holder.imageView = imageView;
                holder.path = filepath;
                holder.mAttacher = mAttacher;
                Message message = new Message();
                message.obj = holder;
                if (holder.bitmap != null && imageView != null) {
                    message.what = 99;
                    mUIHandler.sendMessage(message);
                } else if (imageView == null){
                    Log.e("BitmapUtils", "ImageView不能为空!!!");
                }else{
                    // 加载失败
                    message.what = 1;
                    mUIHandler.sendMessage(message);
                }
                //处理完则释放 信号
                mSemaphoreThreadPool.release();
            }
        });
    }

    /**
     * 将图片保存到本地
     *
     * @param path
     * @param bitmap
     */
    private void addBitmapToFile(String path, Bitmap bitmap) {
        // Writes the bitmap as JPEG at quality 100 to SDPATH/path, replacing any existing file. An
        // unopenable file is only logged.
        FileOutputStream fos = null;
        try {
            File file = new File(MyApplication.SDPATH, path);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //把加载任务加入队列  并通知后台轮询线程
    private synchronized void addTask(Runnable runnable) {
        // Synchronized on the instance, like getTask, so the queue is never changed and read at
        // the same time.
        mTaskQueue.add(runnable);
        try {
            // Early calls can arrive before the looper thread has built its handler; acquire
            // blocks until that thread releases its single permit. Because addTask is
            // synchronized, only one caller can wait here, and once the handler exists the check
            // is skipped.
            if (mPoolThreadHandler == null) {
                mSemaphorePoolThreadHandler.acquire();
            }
        } catch (InterruptedException e) {
        }
        //通知后台进行轮询   Looper

        mPoolThreadHandler.sendEmptyMessage(0X110);
    }

    /**
     * 图片加载完毕以后加到缓存中 以便下次使用
     */
    protected void addBitmapToLruCache(String filename, Bitmap bitmap) {
        // put replaces any bitmap under the same key, and evicts least recently used entries once
        // the summed sizeOf exceeds cacheSize.
        mLruCache.put(filename, bitmap);
    }

    /**
     * 根据网址从网络 中下载图片
     */
    public Bitmap getBitmapFromNet(String urlPath, ImageView imageView) {
        // Two-pass decode from a URL. The first pass reads only the bounds, the stream is rewound
        // with reset, and the second pass decodes with a sample size fitted to the view. Any
        // exception gives null.
        InputStream in = null;
        Bitmap bitmap;
        try {
            HttpURLConnection urlConnection;
            urlConnection = (HttpURLConnection) new URL(urlPath).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            // Marks the start of the buffered stream so that reset can rewind it after the
            // bounds-only decode.
            in.mark(in.available());
            //这里设置BitmapFactory.Options解析图片  加载图片得到的是实际的大小
            final BitmapFactory.Options options = new BitmapFactory.Options();
            //设置默认的不解析图片到内存中  只是加载图片属性
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, null, options);

            //获取ImageView期望显示的宽高
            ImageSize desSize = getImageViewSize(imageView);
            //计算实际显示的宽高与期望显示的比例 重新设置options  此时应该就能加载出实际图片了
            options.inSampleSize = getInSampleSize(options, desSize.width, desSize.height);
            options.inJustDecodeBounds = false;
            //实际将图片解析到内存中 展示
            in.reset();//重置in流的索引（注：in流已通过上面的decodeStream操作解析到Options中），流经过复位，可以再次使用解析图片
            bitmap = BitmapFactory.decodeStream(in, null, options);
            urlConnection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Formats a byte count with 1024-based units, using the default locale. Examples: 500 gives
     * "500 B", 1536 gives "1.5 KB", and 153600 gives "150 KB", since values over 100 drop the
     * decimal.
     */
    public static String convertFileSize(long fileLength) {
        //GB
        if (fileLength >=1024*1024*1024) {
            return String.format("%.1f GB", (float) fileLength / (1024*1024*1024));
            // MB
        } else if (fileLength >= 1024*1024) {
            float f = (float) fileLength / (1024*1024);
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        }
        //KB
        else if (fileLength >=1024) {
            float f = (float) fileLength / 1024;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        }
        else {
            return String.format("%d B", fileLength);
        }
    }

    /**根据路径 获取图片，较大的图片缩小后写回本地文件*/
    private Bitmap getBitmapFromFile(String path, ImageView imageView) {
        // The path is relative to SDPATH. A missing file has length 0, so it takes the plain
        // decode branch, which returns null.
        File file = new File(MyApplication.SDPATH+"/"+path);
        Bitmap bitmap = null;
            // Files over 256000 bytes are sampled down by a power of two until the longer side is
            // at most 1000 px. The result is then written back over the original as a quality-100
            // JPEG, so later reads usually take the cheaper plain-decode branch. Example:
            // 4000x3000 gives scale 2 and inSampleSize 4, so 1000x750.
            if (file.length()>256000){
            FileOutputStream fos = null;
            try {
                InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;//只读边,不读内容
                BitmapFactory.decodeStream(inputStream, null, newOpts);
                inputStream.close();
                if (newOpts.outWidth>newOpts.outHeight){

                    int scale = 0;
                    while ((newOpts.outWidth >> scale) > 1000) {
                        scale++;
                    }
                    InputStream inputStream1 = new BufferedInputStream(new FileInputStream(new File(MyApplication.SDPATH+"/"+path)));
                    newOpts.inSampleSize  = (int) Math.pow(2.0, scale);
                    newOpts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(inputStream1, null, newOpts);
                }else {
                    int scale = 0;
                    while ((newOpts.outHeight >> scale) > 1000) {
                        scale++;
                    }
                    InputStream inputStream1 = new BufferedInputStream(new FileInputStream(new File(MyApplication.SDPATH+"/"+path)));
                    newOpts.inSampleSize  = (int) Math.pow(2.0, scale);
                    newOpts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(inputStream1, null, newOpts);
                }
                if (bitmap!=null){
                    File file3 = new File(MyApplication.SDPATH+"/"+path);
                    fos = new FileOutputStream(file3);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } catch (Exception e) {
                LogUtils.e("BitmapUtils  文件解析出错");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            // Small files are decoded at full size, with no sampling.
            bitmap = BitmapFactory.decodeFile(MyApplication.SDPATH+"/"+path);
        }

        return bitmap;
    }

    /**根据路径 获取图片*/
    private Bitmap getBitmapFromFile(String path, ImageView imageView,boolean fullPath) {
        // The path is absolute. It uses the same sampling rule as the SDPATH version but returns
        // the sampled bitmap directly and never rewrites the file.
        File file = new File(path);
        LogUtils.e(file.length()+"本地获取文件大小"+convertFileSize(file.length()));
        Bitmap bitmap = null;
            if (file.length()>256000){
            try {
                InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;//只读边,不读内容
                BitmapFactory.decodeStream(inputStream, null, newOpts);
                inputStream.close();
                if (newOpts.outWidth>newOpts.outHeight){

                    int scale = 0;
                    while ((newOpts.outWidth >> scale) > 1000) {
                        scale++;
                    }
                    InputStream inputStream1 = new BufferedInputStream(new FileInputStream(new File(path)));
                    newOpts.inSampleSize  = (int) Math.pow(2.0, scale);
                    newOpts.inJustDecodeBounds = false;
                    return BitmapFactory.decodeStream(inputStream1, null, newOpts);
                }else {
                    int scale = 0;
                    while ((newOpts.outHeight >> scale) > 1000) {
                        scale++;
                    }
                    InputStream inputStream1 = new BufferedInputStream(new FileInputStream(new File(path)));
                    newOpts.inSampleSize  = (int) Math.pow(2.0, scale);
                    newOpts.inJustDecodeBounds = false;
                    return BitmapFactory.decodeStream(inputStream1, null, newOpts);
                }
            } catch (Exception e) {
                LogUtils.e("BitmapUtils  文件解析出错");
            }
        }else {
            bitmap = BitmapFactory.decodeFile(path);
        }

        return bitmap;
    }

    /**
     * 从图片缓存中获取图片
     */
    private Bitmap getBitmapFromLruCache(String path) {
        return mLruCache.get(path);
    }

    /**
     * 计算 获取实际想要的大小图片
     *
     * @param options
     * @param requestWidth
     * @param requestHeight
     * @return
     */
    public static int getInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {
        // Returns 1 unless the image is larger than the request in some dimension; otherwise it
        // uses the larger of the rounded width and height ratios. Example: 1000x800 against
        // 400x400 gives round(2.5) = 3 and round(2.0) = 2, so 3.
        int inSampleSize = 1;
        int width = options.outWidth;
        int hight = options.outHeight;
        if (requestWidth < width || requestHeight < hight) {
            int widthRadio = Math.round(width * 1.0f / requestWidth);
            int hightRadio = Math.round(hight * 1.0f / requestHeight);
            inSampleSize = Math.max(widthRadio, hightRadio);
        }
        return inSampleSize;
    }

    /**
     * 根据ImageView获取图片适当的显示大小
     *
     * @param imageView
     * @return
     */
    public ImageSize getImageViewSize(ImageView imageView) {
        // Fallback chain for each dimension: measured size, then the layout param, then
        // ImageView's max size read by reflection, then the screen size. MATCH_PARENT and
        // WRAP_CONTENT are negative, so they also fall through.
        ImageSize imageSize = new ImageSize();
        //ImageView 可能还没有渲染显示 获取不到大小时依次退回到布局参数、最大宽高、屏幕大小
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        // getLayoutParams must be non-null here; lp.width is read whenever the view has not been
        // measured yet.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        if (width <= 0) width = lp.width;//获取imageView在layout文件中定义的宽
        if (width <= 0) width = getImageViewFieldValue(imageView, "mMaxWidth");//get imageView's mMaxWidth
        if (width <= 0) width = displayMetrics.widthPixels;

        int height = imageView.getHeight();
        if (height <= 0) height = lp.height;//获取imageView在layout文件中定义的高
        if (height <= 0) height = getImageViewFieldValue(imageView, "mMaxHeight");//get imageView's mMaxHeight
        if (height <= 0) height = displayMetrics.heightPixels;
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * Reads a private ImageView int field by name through reflection. Only values strictly between
     * 0 and Integer.MAX_VALUE are returned; anything else, or any reflection failure, gives 0, so
     * the caller moves to its next fallback.
     */
    private int getImageViewFieldValue(Object object, String fieldName) {
        int field = 0;
        try {
            Field fieldObject = ImageView.class.getDeclaredField(fieldName);
            fieldObject.setAccessible(true);
            int modifyField = fieldObject.getInt(object);
            if (modifyField > 0 && modifyField < Integer.MAX_VALUE) {
                field = modifyField;
            }    //加强限制
        } catch (Exception e) {
        }
        return field;
    }
    /**
     * Hex form of the MD5 of the string's default-charset bytes: 16 bytes give 32 lowercase hex
     * digits. If MD5 is unavailable, it returns null.
     */
    public String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("md5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte d : hash) {
            //进行位与的原因是解决byte超过128而变成负数导致前面补1 而不是前面补0的问题。
            String hx = Integer.toHexString(0xFF & d);
            if (hx.length() == 1) {
                // Integer 0 plus a string concatenates, so a single digit is padded: byte 0x0A
                // gives "a", then "0a", which keeps every byte at two characters.
                hx = 0 + hx;
            }
            hex.append(hx);
        }
        return hex.toString();
    }
    /**
     * Same two-digit lowercase hex encoding as md5 uses, for any byte array. Examples: -1 becomes
     * 255 and gives "ff"; 5 gives "05".
     */
    public String bytes2hex02(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Carries one result from a pool thread to mUIHandler. path holds the value the UI side
     * compares with the view's tag, and mAttacher is filled only for code 99.
     */
    private class ImgBeanHolder {
        Bitmap bitmap;
        ImageView imageView;
        String path;
        PhotoViewAttacher mAttacher;

    }

}
