/*
 * Collects an account, password, email and phone, checks them in order, and when all pass sends
 * the registration on a worker thread. The worker stores any error text in errorInfo and posts
 * REG_SUCCESSED or REG_FAILED. The handler then runs on the main thread and either opens
 * LoginActivity and closes this screen, or shows the error.
 */
package com.talririx.app.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.UserDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.Utils;
import com.talririx.app.utils.WarnUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册，成功后回到登录
 */
public class RegisterActivity extends FinalActivity {

	/**
	 * Message codes passed from the registration thread to mHandler.
	 */
	private static final int REG_SUCCESSED = 1;
	private static final int REG_FAILED = 2;

	@ViewInject(id = R.id.login_account)
	EditText edtName;
	@ViewInject(id = R.id.login_pass)
	EditText edtPass;
	@ViewInject(id = R.id.login_email)
	EditText edtEmail;
	@ViewInject(id = R.id.login_phone)
	EditText edtPhone;
	@ViewInject(click = "btnRegister", id = R.id.btn_OK)
	Button btnOK;

	private GlobalTools globalTool;
	/**
	 * Written by the worker before it posts, and read by the handler. A null value makes the
	 * handler show a generic failure message.
	 */
	private String errorInfo;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REG_SUCCESSED:
				WarnUtils.toast(RegisterActivity.this, "注册成功,请登录");
				ActivityUtils.to(RegisterActivity.this, LoginActivity.class);
				finish();
				break;
			case REG_FAILED:
				WarnUtils.toast(RegisterActivity.this, errorInfo == null ? "注册失败" : errorInfo);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screens_register);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
		globalTool = new GlobalTools(this);
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("注册");
		findViewById(R.id.right_btn).setVisibility(View.GONE);
	}

	/**
	 * 检查输入（同登录界面完善信息的检查），再注册
	 */
	public void btnRegister(View v) {
		// All four fields are trimmed, so input of only spaces counts as empty, and the trimmed
		// values are what get sent.
		final String name = edtName.getText().toString().trim();
		final String pass = edtPass.getText().toString().trim();
		final String email = edtEmail.getText().toString().trim();
		final String phone = edtPhone.getText().toString().trim();
		// Checks stop at the first failure, so only one message shows. All emptiness checks come
		// before the format checks. For example, an empty email together with a bad phone reports
		// the email, while a bad phone together with a bad email reports the phone.
		if (TextUtils.isEmpty(name)) {
			WarnUtils.toast(this, "请输入您的账号!");
		} else if (TextUtils.isEmpty(pass)) {
			WarnUtils.toast(this, "请设置您的密码!");
		} else if (TextUtils.isEmpty(email)) {
			WarnUtils.toast(this, "请输入您的邮箱号!");
		} else if (TextUtils.isEmpty(phone)) {
			WarnUtils.toast(this, "请输入您的手机号!");
		} else if (!Utils.isMobileNO(phone)) {
			WarnUtils.toast(this, "手机号格式不正确!");
		} else if (!Utils.pattern(email)) {
			WarnUtils.toast(this, "邮箱格式不正确!");
		} else {
			new Thread() {
				public void run() {
					try {
						UserDao voUser = globalTool.Register(name, pass, email, phone);
						// A null reply leaves errorInfo null and counts as a failure, so the
						// handler shows the generic message.
						errorInfo = voUser == null ? null : voUser.getError();
						// Success needs a reply whose error is null or empty. Any non-empty error
						// fails, and its text is shown.
						boolean ok = voUser != null && (errorInfo == null || errorInfo.equals(""));
						mHandler.sendEmptyMessage(ok ? REG_SUCCESSED : REG_FAILED);
					} catch (Exception e) {
						e.printStackTrace();
						errorInfo = e.getMessage();
						mHandler.sendEmptyMessage(REG_FAILED);
					}
				}
			}.start();
		}
	}
}
