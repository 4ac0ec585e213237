/*
 * Holds the account-and-password tab of the login screen. Both fields report every edit to this
 * fragment, which copies their text into the static username and password. The values therefore
 * stay current without the activity touching the views. Being static, they also outlive the
 * fragment and are shared by all its instances.
 */
package com.brarinor.fwapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarinor.fwapp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 账号密码登录页卡: the typed account and password are kept in the statics username and password,
 * which LoginActivity reads when its login button is pressed on this tab.
 */
public class MemberLoginFragment extends Fragment implements TextWatcher {

	private EditText edittext_username, edittext_password;

	public static String username, password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_member_login, container, false);
		edittext_username = (EditText) view.findViewById(R.id.edittext_member_username);
		edittext_password = (EditText) view.findViewById(R.id.edittext_member_password);
		edittext_username.addTextChangedListener(this);
		edittext_password.addTextChangedListener(this);
		// A new login page starts from its (empty) fields, not from what an earlier page held.
		onTextChanged(null, 0, 0, 0);
		return view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields are read on every change to either one, so s and the positions are ignored;
		// this is why the call from onCreateView with null works.
		username = edittext_username.getText().toString();
		password = edittext_password.getText().toString();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, so page time is counted only while the tab is in
		// the foreground.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
