/*
 * Builds and shows the exchange flow's dialogs and reports taps back through one
 * OnCustomDialogClickListner. A centered dialog shows an optional icon, a message and either one
 * or two buttons. Its Dialog object is created once and reused, with a freshly inflated layout set
 * on every call. Two bottom-anchored, full-width dialogs collect a phone number, and optionally a
 * real name, then validate them and store them in SharedPreferences before calling the listener.
 * The caller must set the listener before any button can be tapped, and hideDialog dismisses
 * whichever dialogs are held.
 */
package com.brarinor.fwapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;

public class ExchangeDialogUtils {

	/**
	 * Created on the first showDialogWithOneButton call and then kept, so later calls reuse it
	 * with the Context passed that first time.
	 */
	private Dialog dialog;
	
	/**
	 * Each bottom-dialog call replaces this field with a new Dialog, so hideDialog reaches only
	 * the most recently shown bottom dialog.
	 */
	private Dialog dialogbottom;
	
	/**
	 * Every button handler calls this without a null check, so it must be set before the user can
	 * tap a button.
	 */
	public OnCustomDialogClickListner clickListner;
	
	private final String TAG="ExchangeDialogUtils";
	
	/**
	 * Holds the last bolded message built for opt 4.
	 */
	SpannableString msp=null;
	
	/**
	 * Only 1 and 2 are matched by the buttonType switch. Value 4 is also the opt that selects the
	 * bolded message.
	 */
	public final static int DIALOG_BTN_ONE =1;     // 一个按钮
	public final static int DIALOG_BTN_TWO =2;     // 两个按钮
	public final static int DIALOG_GIFT =3;     // 更换赠品的dialog
	public final static int DIALOG_COMFIRE_CHANGE =4;     // 确认兑换
	public final static int DIALOG_GIFTT_NULL=5;
	public final static int DIALOG_GIFTT_EDIT_PHONE=6;
	public final static int DIALOG_GIFT_SUCCESS=7;
	public final static int DIALOG_OTHER_COLLECT_USERINFO=8;
	
	
	
	public OnCustomDialogClickListner getClickListner() {
		return clickListner;
	}
	
	public void setClickListner(OnCustomDialogClickListner clickListner) {
		this.clickListner = clickListner;
	}

	/**
	 * @param context 上下文
	 * @param iconID 图标资源Id(为0不显示)
	 * @param buttonType 控制按钮类型  1: 显示一个按钮   2:显示两个按钮
	 * @param message 提示消息(图标为0且消息为空时显示默认兑换提示)
	 * @param titles 按钮标题(根据按钮类型传值)
	 * 
	 * */
	public void showDialogWithOneButton(Context context,int iconID,int buttonType,String message,final int opt,String ...titles){
		if(dialog == null){
			dialog = new Dialog(context,R.style.CustomDialog);
			
		}
		
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.exchange_dialog, null);
		// A new view replaces the old content on each call, so the lookups below find this call's
		// views and earlier listeners are dropped.
		dialog.setContentView(dialogView);
		ImageView image = (ImageView) dialog.findViewById(R.id.dialog_img);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		
		// An iconID of 0 hides the image instead of loading a resource.
		if(iconID != 0){
			image.setImageResource(iconID);
			image.setVisibility(View.VISIBLE);
		}else{
			image.setVisibility(View.GONE);
		}
		
		// The default prompt is used only when there is no icon and the message is empty. Because
		// length() is called, message must not be null.
		if(iconID == 0 && message.length() <=0){
			tv_msg.setText(Html.fromHtml("<h4>温馨提示</h4>此次兑换将使用100积分，\n您确定兑换吗？"));
		}else {
			// For opt 4 the characters at indexes 0 to 2 are bolded, so the message then needs at
			// least three characters for the span.
			if (opt==4) {
			    msp =new SpannableString(message);
			    msp.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_msg.setText(msp);
			}else {
				tv_msg.setText(message);
			}
		}
		// titles needs two entries for DIALOG_BTN_TWO and one for DIALOG_BTN_ONE. Any other
		// buttonType skips both branches and leaves the buttons as the layout defines them.
		switch (buttonType) {
			// Two-button mode shows the left/right row and hides the single bottom button. Left is
			// drawn red and right black.
			case DIALOG_BTN_TWO:
				((LinearLayout)dialog.findViewById(R.id.linear_bottom)).setVisibility(View.VISIBLE);
				((TextView)dialog.findViewById(R.id.tv_bottom)).setVisibility(View.GONE);
				
				TextView left = (TextView) dialog.findViewById(R.id.tv_left);
				TextView right = (TextView) dialog.findViewById(R.id.tv_right);
				
				left.setText(titles[0]);
				right.setText(titles[1]);
				left.setTextColor(Color.RED);
				right.setTextColor(Color.BLACK);
				
				
				((TextView)dialog.findViewById(R.id.tv_left)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// opt is passed through unchanged so one listener can tell which dialog
						// was tapped. Tapping does not dismiss the dialog; that is left to
						// hideDialog.
						clickListner.onLeftItemClick(opt);
						
						
					}
				});
				
				((TextView)dialog.findViewById(R.id.tv_right)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickListner.onRightItemClick(opt);
						
					}
				});
				
				break;
			// One-button mode hides the row and shows tv_bottom, whose tap goes to onItemClick
			// instead of the left/right callbacks.
			case DIALOG_BTN_ONE:
				((LinearLayout)dialog.findViewById(R.id.linear_bottom)).setVisibility(View.GONE);
				
				final TextView bottom = (TextView) dialog.findViewById(R.id.tv_bottom);
				bottom.setVisibility(View.VISIBLE);
				bottom.setText(titles[0]);
				
				bottom.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickListner.onItemClick(opt);
					}
				});
				break;
		}
		
		dialog.show();
		
		
	}
	
	
	
	/**
	 * 底部控制浮窗
	 * 
	 * @param context
	 */
	public void showButtomDialiog(final Context context,final int opt) {
		// A new Dialog is built on each call, so text typed in an earlier bottom dialog is not
		// kept.
		dialogbottom = new Dialog(context, R.style.CustomDialog);
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.exchange_setphone_item, null);
		dialogbottom.setContentView(dialogView);

		Window window = dialogbottom.getWindow();
		// Bottom gravity, zero decor padding and a width equal to the screen width make the dialog
		// span the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams params = dialogbottom.getWindow().getAttributes();
		params.width =ScreenUtil.getScreenWidth(context);
		dialogbottom.getWindow().setAttributes(params);

		final EditText et = (EditText) dialogbottom.findViewById(R.id.tv_exchange_dialog_setphone);

		Button btn_confierm = (Button) dialogbottom.findViewById(R.id.btn_confirem_changer);
		
		btn_confierm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The input is trimmed before validation and saving, so surrounding spaces neither
				// fail AppUtils.isMobileNO nor get stored.
				if (AppUtils.isMobileNO(et.getText().toString().trim())) {
					// The number is saved under "etphone" before the listener runs, so the
					// listener can read it back from SharedPreferences.
					SharedPreferencesUtil.saveString(context, "etphone", et.getText().toString().trim());
					clickListner.onItemClick(opt);
				} else {
					// Duration 0 is Toast.LENGTH_SHORT. The dialog stays open so the number can be
					// corrected.
					Toast.makeText(context, "手机号格式不正确", 0).show();
				}

			}
		});

	

		dialogbottom.show();
	}
	/**
	 * 非认证用户兑换需要 手机号和真实姓名
	 * @param context
	 * @param opt
	 * @param phoneType
	 */
	public void showButtonWhereCollectionUserInfo(final Context context,final int opt,final boolean phoneType) {
		// Uses the same bottom, full-width setup as showButtomDialiog, with a layout that adds a
		// name row.
		dialogbottom = new Dialog(context, R.style.CustomDialog);
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.exchange_othertype_collected_userinfo_item, null);
		dialogbottom.setContentView(dialogView);

		Window window = dialogbottom.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams params = dialogbottom.getWindow().getAttributes();
		params.width =ScreenUtil.getScreenWidth(context);
		dialogbottom.getWindow().setAttributes(params);

		final EditText etPhone = (EditText) dialogbottom.findViewById(R.id.tv_exchange_dialog_setphone);
		final LinearLayout linear_content_username=(LinearLayout) dialogbottom.findViewById(R.id.linear_content_username);
		final EditText etUserName = (EditText)dialogbottom.findViewById(R.id.tv_exchange_dialog_collect_userinfo);
		// When phoneType is true, the real-name row is shown and a name is required. When it is
		// false, only the phone is asked for.
		linear_content_username.setVisibility(phoneType?View.VISIBLE:View.GONE);
		Button btn_confierm = (Button) dialogbottom.findViewById(R.id.btn_confirem_changer);
		
		btn_confierm.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
			if (AppUtils.isMobileNO(etPhone.getText().toString().trim())) {//手机号合法了
				if (phoneType) {//是否需要额外输入真实姓名
					// The listener runs only when the phone passes AppUtils.isMobileNO and the
					// name is non-empty. The phone is stored under "etphone" and the name under
					// "etUserName". Either failure shows a toast and keeps the dialog open.
					if (!etUserName.getText().toString().isEmpty()) {
						SharedPreferencesUtil.saveString(context, "etphone", etPhone.getText().toString().trim());
						SharedPreferencesUtil.saveString(context, "etUserName", etUserName.getText().toString().trim());
						clickListner.onItemClick(opt);
					}else{
						AppUtils.showToast(context, "信息不完整");
					}
				}else{
					SharedPreferencesUtil.saveString(context, "etphone", etPhone.getText().toString().trim());
					clickListner.onItemClick(opt);
				}
			} else {
				Toast.makeText(context, "手机号格式不正确", 0).show();
			}
				

			}
		});

	

		dialogbottom.show();
	}
	/**
	 * The null checks let this run before any dialog was shown. The fields keep their Dialog
	 * objects, so the centered dialog is reused next time.
	 */
	public void hideDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
		
		if(dialogbottom != null){
			dialogbottom.dismiss();
		}
	}
	
	
	
	/**
	 * Each method gets the opt given to the show call. onItemClick serves the single-button dialog
	 * and both bottom dialogs, while the left/right methods serve the two-button dialog.
	 */
	public interface OnCustomDialogClickListner{
		void onItemClick(int opt);
		void onLeftItemClick(int opt);
		void onRightItemClick(int opt);
	}
	
	
	
	
}
