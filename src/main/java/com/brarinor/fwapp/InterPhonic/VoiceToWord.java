/*
 * Turns speech into text in a given EditText using a speech-recognition SDK, either through its
 * dialog recognizer or its headless recognizer. The constructor creates both recognizers and opens
 * the private preferences named after the package. ClickSpeak then clears the field and earlier
 * results, applies the dictation parameters through setParam, and starts one of the two modes.
 * Both listeners send every result chunk to printResult. It keys each chunk by its sn value and
 * joins all chunks in arrival order. Only on the call where the shared static count is 1 does it
 * write the text, send a search broadcast and reopen the soft keyboard.
 */
package com.brarinor.fwapp.InterPhonic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.brarinor.fwapp.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音转文字类
 */
public class VoiceToWord extends Activity {
	private Context context;

	// 无界面语音听写器
	private SpeechRecognizer mIat;
	// 带有界面的语音听写器
	public RecognizerDialog mIatDialog;

	private SharedPreferences mSharedPreferences;

	/**
	 * The insertion order of this LinkedHashMap is the order in which chunks arrived, so joining
	 * its values rebuilds the sentence; a chunk whose sn is already present replaces the earlier
	 * text in place.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private String mEngineType = "cloud";

	private EditText edittext_speak;

	int ret = 0;
	/**
	 * Static, so the counter is shared by every instance; printResult increments it on every call,
	 * and nothing in this class resets it.
	 */
	public static int count = 0;

	public VoiceToWord(Context context, EditText edittext_speak) {
		// 无界面听写,步骤②
		this.context = context;
		this.edittext_speak = edittext_speak;
		// mInitListener is a field initializer, so it is already assigned when the constructor
		// body runs.
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
		// 有界面语音转换器,步骤③
		mIatDialog = new RecognizerDialog(context, mInitListener);
		// 配置文件,步骤④
		mSharedPreferences = context.getSharedPreferences(
				context.getPackageName(), MODE_PRIVATE);
		// 数据分为三类
		// cloud（在线效果最好）
		// local(本地)
		// mixed 支持在线本地混合，结合效果最好
		mEngineType = "cloud";
	}

	/**
	 * 初始化监听器
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

		}
	};

	/**
	 * 有界面语音转换监听,步骤⑤
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results, edittext_speak);
		}

		@Override
		public void onError(SpeechError error) {
		}
	};

	/**
	 * 无界面语音监听监听器，步骤⑤
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		/**
		 * 说话大小改变声音
		 */
		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		/**
		 * 结束语音监听说话
		 */
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results, edittext_speak);
		}

		/**
		 * 失败语音监听
		 */
		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 点击开始语音监听,步骤⑥
	 */
	public void ClickSpeak() {
		edittext_speak.setText(null);// 清空显示内容
		mIatResults.clear();
		setParam();
		
		// The key read here is the package name and the default is true, so the dialog is shown
		// unless that preference holds false.
		boolean isShowDialog = mSharedPreferences.getBoolean(
				context.getPackageName(), true);

		if (isShowDialog) {
			// 设置监听事件
			mIatDialog.setListener(recognizerDialogListener);
			// 显示听写对话框
			mIatDialog.show();

			// 语音转换时关闭软键盘
			KeyBoardUtils.closeKeybord(edittext_speak, context);

		} else {
			// The headless recognizer reports its text through recognizerListener; the return code
			// is kept in ret but not checked here.
			ret = mIat.startListening(recognizerListener);
		}
	}

	private void printResult(RecognizerResult results, EditText set_ed_result) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			// The result is parsed a second time only to get sn; if parsing fails, sn stays null
			// and the chunk is stored under the null key, which HashMap accepts.
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		// 只在第二次回调且有内容时写入结果并通知搜索
		if (count == 1 && resultBuffer.length() > 0) {
			set_ed_result.setText(resultBuffer.toString());
			// Moves the cursor to after the last character of the written text.
			set_ed_result.setSelection(set_ed_result.length());

			Intent intent = new Intent("com.brarinor.fwapp.House_Search");
			context.sendBroadcast(intent);

			KeyBoardUtils.openKeybord(set_ed_result, context);
		}
		count++;
	}

	/**
	 * 设置听写参数
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// 设置返回结果无标点
		mIat.setParameter("asr_ptt", "0");

		String lag = mSharedPreferences.getString(context.getPackageName(),
				"mandarin");
		// Any value other than "en_us", including the default "mandarin", selects Chinese and is
		// sent as the accent.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		mIat.setParameter("asr_dwa",
				mSharedPreferences.getString("iat_dwa_preference", "0"));
	}

	private void showTip(final String str) {
	}
}
