/*
 * Wraps a location client to get a single location fix. A constructor registers an inner listener,
 * and FristLocationStrat configures and starts the client. The listener's first callback stores
 * coordinates and address parts, passes the raw location to an optional callback, and stops the
 * client. Along the way it sets the shared MyApplication.GPS and Location_Falg flags:
 * Location_Falg is raised at start and lowered on every callback.
 */
package com.brarinor.fwapp.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brarinor.fwapp.MyApplication;

public class MapUtils {
	private LocationClientOption option;
	public LocationClient Frist_mLocClient;
	private double mCurrentLantitude;// 纬度
	private double mCurrentLongitude;// 经度
	private float mCurrentRadius;// 精度半径
	private String addrStr,province,city,district,street;//  地址
	private boolean mapflag=false;
	private Context context;
	/**
	 * Both constructors create the client and register the listener at once, so a result can
	 * arrive as soon as start is called.
	 */
	public MapUtils(Context context){
		this.context=context;
		Frist_mLocClient = new LocationClient(this.context);
		Frist_mLocClient.registerLocationListener(new MyLocationListenner());
		option=new LocationClientOption();
	}
	public MapUtils(Context context,boolean mapflag){
		this.context=context;
		this.mapflag=mapflag;
		Frist_mLocClient = new LocationClient(this.context);
		Frist_mLocClient.registerLocationListener(new MyLocationListenner());
		option=new LocationClientOption();
	}
	// 应用启动 定位主程序
	public void FristLocationStrat() {
		// Raised before starting; the listener lowers it again on each callback, whether the
		// location is null or not.
		MyApplication.Location_Falg=true;
		// 定位初始化
		option.setOpenGps(true);// 是否打开gps进行定位
		option.setCoorType("bd09ll");// 大地坐标 百度 gcj为谷歌
		option.setIsNeedAddress(true);// 反编译获得具体位置，只有网络定位才可以
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setScanSpan(1000);// 设置定时定位的时间间隔。单位毫秒
		Frist_mLocClient.setLocOption(option);
		Frist_mLocClient.start();

	}

	// 定位停止调用方法
	public void FristLocationStop() {
			Frist_mLocClient.stop();//关闭定位
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result marks GPS as unavailable and stops the client without notifying the
			// callback or touching the stored fields.
			if (location == null) {
				MyApplication.GPS = false;
				MyApplication.Location_Falg=false;
				FristLocationStop();
				return;
			} else {
				MyApplication.GPS = true;
			}
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			mCurrentRadius = location.getRadius();
			addrStr = location.getAddrStr();// 反编译获得具体位置，只有网络定位才可以
			province = location.getProvince();// 省份
			city = location.getCity();// 城市
			district = location.getDistrict();// 获取区县
			street = location.getStreet();// 街道信息
			// The callback must be set through SetonLocationListenner before a result arrives;
			// otherwise the fix is only kept in the private fields.
			if(mSetonLocationListenner!=null){
				mSetonLocationListenner.ReceiveLocation(location);
			}

			MyApplication.Location_Falg=false;
			// Stopping here ends the 1000 ms periodic requests after the first delivered fix, so
			// each start yields one result.
			FristLocationStop();
		}

	}
	private SetonLocationListenner mSetonLocationListenner;
	public void SetonLocationListenner(SetonLocationListenner listenner){
		this.mSetonLocationListenner=listenner;
	}
	public interface SetonLocationListenner{
		void ReceiveLocation(BDLocation location);
	}
}
