/*
 * Shows one image full-screen with pinch-zoom and closes on a tap. newInstance stores the image
 * path or URL in the arguments, and onCreate reads it back. onCreateView builds the image view,
 * zoom attacher and progress bar, and onActivityCreated starts loading only once those views
 * exist. URLs go through the universal image loader with progress and failure feedback; other
 * paths are handed to BitmapUtils together with the attacher.
 */
package com.brarinor.fwapp.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.image.BitmapUtils;
import com.brarinor.fwapp.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private BitmapUtils bitmapUtils ;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The URL travels in the arguments bundle rather than a field, so it is restored when the
	 * system recreates the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		bitmapUtils = BitmapUtils.getInstance(getActivity());
		// A single tap anywhere on the photo finishes the whole host activity, not only this
		// fragment.
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		progressBar =(ProgressBar) v.findViewById(R.id.loading);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle arg0){
		super.onActivityCreated(arg0);
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		if(mImageUrl.indexOf("http")<0){
			bitmapUtils.getFileImg(mImageUrl,mImageView,mAttacher);
		}else{
			imageLoader.getInstance().displayImage(mImageUrl, mImageView,new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Starts empty; a failure type with no case below keeps this value for the
					// toast.
					String message = "";
					switch (failReason.getType()) {
						case IO_ERROR: // 图片的下载过程发生IO错误
							message = "下载错误";
							break;
						case DECODING_ERROR: // 图片无法显示
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY: // 图片太大导致OOM
							message = "图片太大无法显示";
							break;
						case UNKNOWN: // 未知的错误
							message = "未知的错误";
							break;
					}
					// The toast uses the application context, so it does not need this fragment to
					// still be attached.
					Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {
					progressBar.setVisibility(View.GONE);
					// The attacher is updated after the bitmap arrives so its zoom and scale are
					// computed for the loaded drawable.
					mAttacher.update();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to MobclickAgent under the class's simple name, paired
		// between onResume and onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	
}
