package com.brarinor.fwapp.helper.radiostation;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.brarinor.fwapp.utils.FileCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file under a partial wake lock and reports progress by broadcast, then sends the
 * result to the handler.
 */
public class RadioDownloadTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "RadioDownloadTask";
	public final static String LOADED="loaded_finish";
	/**
	 * The result message is sent with what set to DOWNLOAD_OK or DOWNLOAD_FAIL, and obj set to the
	 * file name.
	 */
	public final static int DOWNLOAD_OK=98;
	public final static int DOWNLOAD_FAIL=99;
	private Handler mHander;
	private PowerManager.WakeLock mWakeLock;
	private Context mContext;
	private String radioPath="";
	private String downLoadFileName="";

	public RadioDownloadTask(Context context,Handler mHander) {
		this.mContext = context;
		this.mHander=mHander;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		 
		PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
       
		// The lock keeps the CPU awake during the download and is released in onPostExecute or onCancelled.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
		mWakeLock.acquire();
	}

	@Override
	protected String doInBackground(String... params) {
		// Expects exactly three parameters: url, local path and file name.
		return download(params[0], params[1],params[2]);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Receivers must use this action string and the "downLoadProgress" and "fileName" extras.
		Intent intent = new Intent("com.brarinor.fwapp.radio.downloadprogress");
		intent.putExtra("downLoadProgress", values[0]);
		intent.putExtra("fileName", downLoadFileName);
		mContext.sendBroadcast(intent);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mWakeLock.release();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// If the task is cancelled, onPostExecute is not called and onCancelled releases the lock instead.
		mWakeLock.release();
		Message msg = new Message();

		// An exception ("ERROR:...") and a non-200 reply ("Server returned HTTP ...") both fail.
		if(result.equals(LOADED)){
			msg.what = DOWNLOAD_OK;
		}else{
			msg.what = DOWNLOAD_FAIL;
		}
		msg.obj=downLoadFileName;
		mHander.sendMessage(msg);
	}
	

	/**
	 * 
	 * @param fileUrl file url
	 * @param path local file path
	 * @param fileName download file name
	 * @return return file status
	 */
	private String download(String fileUrl, String path,String fileName) {
		downLoadFileName=fileName;
	    URL url;
        int fileLength = 0;
		HttpURLConnection connection = null;
		OutputStream output  = null;
        InputStream in = null;
        
		 try {
	         
	            url = new URL(fileUrl);
	            connection = (HttpURLConnection) url.openConnection();
	        	 
	            connection.connect();
	            // expect HTTP 200 OK, so we don't mistakenly save error report  
	            // instead of the file  
	            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)  
	                return "Server returned HTTP " + connection.getResponseCode()  
	                        + " " + connection.getResponseMessage();  
	              
	            // this will be useful to display download percentage  
	            // might be -1: server did not report the length  
	            fileLength = connection.getContentLength();  
	            // download the file  
	            in = connection.getInputStream();  
	          
				if(!FileCache.isFileExist(path)){
					FileCache.createFile(path);
				}
				this.radioPath=path;
				output = new FileOutputStream(path);
				
		        byte data[] = new byte[4096];  
		        long total = 0;  
		        int count;  
		        while ((count = in.read(data)) != -1) {  
		            // allow canceling  
		            if (isCancelled()) {  
		                in.close();  
		                // Returns LOADED even when cancelled, so a partial file looks finished.
		                return LOADED;  
		            }  
		            total += count;  
		            // publishing the progress....  
		            if (fileLength > 0) // only if total length is known  
		                publishProgress((int) (total * 100 / fileLength));  
		            output.write(data, 0, count);  
		        }
		        return LOADED;
		        
	        }catch (Exception e) {
				   
	                e.printStackTrace();
	              
	                // The "ERROR:" prefix is what onPostExecute checks for to report
	                // DOWNLOAD_FAIL.
	                return "ERROR:" + e.toString();
	        }finally{
	        	 // Output is closed before input. A failure closing either is ignored, and the
	        	 // connection is still disconnected.
	        	 try {  
	        	 	if (output != null)  
	        	 		output.close();  
	        	 	if (in != null)  
	        	 		in.close();  
	        	 	} catch (IOException ignored) {
	        	 		
	        	 	}
				if (connection != null) 
		        	connection.disconnect();
	         }
	}

}
