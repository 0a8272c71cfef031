/*
 * Binds a phone number to the signed-in user. The right title button calls reg, which sends a user
 * who is not logged in to LoginActivity and otherwise checks the number and starts MobileInitTask.
 * The task calls the server off the main thread; if a user comes back, it replaces
 * HandApplication.user and closes the screen.
 */
package com.talririx.app.fragment.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.UserDao;
import com.talririx.app.tools.GlobalTools;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MobileActivity extends FinalActivity {
	
	@ViewInject(id=R.id.phone)
	EditText phoneEdit;
	private GlobalTools globalTool;
	private UserDao voUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mobile);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		this.initTitleBar();
		globalTool = new GlobalTools(this);
		
	}

	/**
	 * The only format rule is a trimmed length of at least 11, so a 10-character entry is
	 * rejected, while a 12-character entry or one containing letters passes.
	 */
	public void reg(){
		if(HandApplication.user==null){
			Intent intent = new Intent().setClass(MobileActivity.this, LoginActivity.class);
			startActivity(intent);
		}else{
		if(TextUtils.isEmpty(phoneEdit.getText())){
			Toast.makeText(this, "请输入信息", Toast.LENGTH_LONG).show();
		}else if(phoneEdit.getText().toString().trim().length()<11){
			Toast.makeText(this, "请输入正确的11位手机号", Toast.LENGTH_LONG).show();
		}else{
			new MobileInitTask().execute();
		}
	}}
	public void showMain(){
		this.finish();
	}
	
	private void initTitleBar(){
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobileActivity.this.finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("绑定手机");
		ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setImageResource(R.drawable.right_ok);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reg();
			}
		});
	}
	
	/**
	 * Progress is used only as an error signal: publishProgress(ERRORCODE) from the background
	 * thread lets onProgressUpdate show errorInfo on the main thread.
	 */
	private class MobileInitTask extends AsyncTask<Void, Integer, String> {
		String errorInfo;
		String phone;
		int ERRORCODE=1;
		protected void onPreExecute(){
			// The field is read here on the main thread, before doInBackground, because views may
			// only be touched on that thread.
			phone = phoneEdit.getText().toString();
			super.onPreExecute();
		}
		
		protected String doInBackground(Void... params) {
			try{
				// HandApplication.user was non-null when reg started the task.
				voUser = globalTool.Mobile(HandApplication.user.getUserid(),phone);
				
			}catch(Exception ex){
				ex.printStackTrace();
				errorInfo = ex.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			if(ERRORCODE==values[0]){
				Toast.makeText(MobileActivity.this, errorInfo, Toast.LENGTH_LONG).show();
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// If Mobile throws, voUser keeps its earlier value, which is null on the first use, so
			// an exception shows the error toast followed by the failure toast.
			if(voUser!=null){
				HandApplication.user = voUser;
				Toast.makeText(MobileActivity.this, "绑定手机成功", Toast.LENGTH_SHORT).show();
				showMain();
			}else{
				Toast.makeText(MobileActivity.this, "绑定手机失败", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}
