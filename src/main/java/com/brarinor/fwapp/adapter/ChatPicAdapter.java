/*
 * Fills a picture-picker grid with file names from one directory, where the entry "phone.jpg" is a
 * camera tile instead of a real file. Selections are kept as full paths (directory + "/" + name)
 * in the static list mSelectedImage. That list is shared by every instance and outlives any one
 * adapter. Selected cells show a marker and a dark translucent filter. Tapping a cell toggles its
 * selection and then starts the next screen. The camera tile launches the system camera, writing
 * to a timestamped file under fwdata/photo with request code 1. Any other picture is scaled, saved
 * under fwdata/image and opened in ChatClipPicActivity with request code 2. Both results return to
 * the host ChatPicActivity.
 */
package com.brarinor.fwapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatClipPicActivity;
import com.brarinor.fwapp.activity.ChatPicActivity;
import com.brarinor.fwapp.pager.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 显示手机相册里面某个文件夹或者未过滤的所有图片
 */

public class ChatPicAdapter extends CommonAdapter<String> {
    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    public static List<String> mSelectedImage = new LinkedList<String>();
    /**
     * 文件夹路径
     */
    private String mDirPath;
    /**
     * Absolute path the camera was told to write to; overwritten on each camera tap and static, so
     * it is reachable without this adapter instance.
     */
    public static String newFileName = "";
    /**
     * Same values as the literal request codes passed below: 1 for the camera and 2 for the clip
     * screen.
     */
    public final static int SELECT_PIC_BY_TACK_PHOTO = 1;
    public final static int SELECT_PIC_BY_SELECT_PHOTO = 2;
    private Context context;
    private ChatPicActivity activity;

    public ChatPicAdapter(ChatPicActivity activity, Context context, List<String> mDatas, int itemLayoutId,
                          String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Starts the system crop action on the given image with a 1 : 1.5 aspect and a 140×180 output.
     * Because of return-data, the cropped bitmap comes back in the result extras. It uses request
     * code 1, the same code as the camera.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1.5);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 140);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Resets both images to placeholders first, because a recycled cell may still show another
     * file's picture or marker.
     */
    @Override
    public void convert(final com.brarinor.fwapp.pager.ViewHolder helper, final String item) {
        {
            // 设置no_pic
            helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no, true);
            // 设置no_selected
            helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected, false);
            // 设置图片
            if (item.equals("phone.jpg")) {
                helper.setImageResource(R.id.id_item_image, R.drawable.a2k, true);
                helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected, false);
            } else {
                // Real entries load from the adapter's directory plus the file name.
                helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
            }
        }


        // Both views are final so the click listener below can update the same cell.
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        // The dimming filter is cleared on bind, then restored along with the selected marker
        // when the path is already in mSelectedImage.
        mImageView.setColorFilter(null);
        // Restores the selected state when the cell is bound again after scrolling; the filter was
        // cleared just above.
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(R.drawable.pictures_selected);
            // The ARGB colour 0x77000000 darkens the image with black at about 47% opacity.
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
        // 设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            // 选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                // 已经选择过该图片
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                    // Toggling also changes the shared static list, so the selection carries over
                    // to other folders and adapter instances.
                    mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);

                }
                // 未选择该图片
                else {
                    mSelectedImage.add(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    mImageView.setColorFilter(Color.parseColor("#77000000"));

                }

                // 判断是拍照还是选择图片
                if (item.equals("phone.jpg")) {
                    File appDir = new File(Environment.getExternalStorageDirectory(), "fwdata");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    File appDir1 = new File(Environment.getExternalStorageDirectory(), "fwdata/photo");
                    if (!appDir1.exists()) {
                        appDir1.mkdirs();
                    }

                    // 当前系统时间，拍出来的照片保存照片的名字
                    Date date = new Date(System.currentTimeMillis());

                    // Quoted text stays literal, giving names such as PHOTO_yyyyMMdd_HHmmss.jpg.
                    // Two taps within the same second produce the same name.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("'PHOTO'_yyyyMMdd_HHmmss");
                    String fileName = dateFormat.format(date) + ".jpg";

                    // Recorded before launch; the camera writes to this path through EXTRA_OUTPUT.
                    newFileName = appDir1.getAbsolutePath() + "/" + fileName;
                    File file = new File(newFileName);
                    // 启动系统相机，实现拍照
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //设置Action为拍照
                    camera.addCategory(Intent.CATEGORY_DEFAULT);
                    //以拍摄照片的完整图保存到已定文件名位置

                    // 设置创建出来的图片文件的输出路径
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    //设置拍摄后的返回码为1
                    activity.startActivityForResult(camera, 1);

                } else {
                    // 选择其他图片
                    // 当前系统时间，拍出来的照片保存照片的名字
                    Date date = new Date(System.currentTimeMillis());
                    // Same second-resolution pattern with an IMG_ prefix for the copy made before
                    // clipping.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                    String fileName = dateFormat.format(date) + ".jpg";

                    File appDir1 = new File(Environment.getExternalStorageDirectory(), "fwdata");
                    if (!appDir1.exists()) {
                        appDir1.mkdirs();
                    }
                    File appDir2 = new File(Environment.getExternalStorageDirectory(), "fwdata/image");
                    if (!appDir2.exists()) {
                        appDir2.mkdirs();
                    }
                    // Builds the same fwdata/image folder path as appDir2, plus the timestamped
                    // name.
                    String savePath = Environment.getExternalStorageDirectory() + "/fwdata/image/" + fileName;
                    // The scaled copy is written before the clip screen opens, so clipping works
                    // on the copy and never on the album original.
                    ChatPicActivity.saveBitmap2file(ChatPicActivity.getimage(mDirPath + "/" + item), savePath);
                    Intent camera = new Intent(context, ChatClipPicActivity.class);
                    Bundle bundle = new Bundle();
                    // The clip screen receives the copy's path under the key "ImagePath".
                    bundle.putString("ImagePath", savePath);
                    camera.putExtras(bundle);
                    //设置返回码为2
                    activity.startActivityForResult(camera, 2);
                }


            }

        });


    }

}
