/*
 * Fragment whose layout and three view fields are filled by xUtils annotation injection in
 * onCreateView. Only the send area gets a touch listener, which logs a tag and returns false so
 * the touch still reaches the view.
 */
package com.brarinor.fwapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.LogUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_content)
public class ItemContentDialogActivity extends Fragment implements View.OnTouchListener {
	@ViewInject(R.id.editText_content)
	private EditText editText_content;

	@ViewInject(R.id.relativeLayoutt_sent)
	private RelativeLayout relativeLayoutt_sent;
	@ViewInject(R.id.textView_sent)
	private TextView textView_sent;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection fills the annotated fields, so it must run before relativeLayoutt_sent is used
		// on the next line.
		View  view = x.view().inject(this, inflater, container);
		relativeLayoutt_sent.setOnTouchListener(this);
		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.relativeLayoutt_sent:
			LogUtils.i("VVVVVVVVVVVVVVVVVVVVV");
			break;
		default:
			// Any other view routed here finishes the host activity.
			getActivity().finish();
			break;
		}
		return false;
	}
	
}
