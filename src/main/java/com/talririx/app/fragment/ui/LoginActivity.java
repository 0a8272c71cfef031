/*
 * Drives sign-in in three ways: a typed name and password, Sina or Tencent Weibo authorization
 * through ShareSDK, and a follow-up form that supplies a missing email or phone. Each server call
 * runs on a new thread and stores its reply in the shared voUser field. The thread then posts a
 * what-code to mHandler, which runs the next step on the main thread. ShareSDK callbacks come back
 * through UIHandler into handleMessage(Message). A reply that has both email and phone is
 * published to HandApplication.user and saved to default preferences, and the screen closes;
 * otherwise the PopupWindows form is shown.
 */
package com.talririx.app.fragment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.UserDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.Utils;
import com.talririx.app.utils.WarnUtils;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Handler.Callback lets UIHandler deliver ShareSDK results to handleMessage(Message), and
 * PlatformActionListener receives those results from the platform.
 */
public class LoginActivity extends FinalActivity implements Handler.Callback, PlatformActionListener {
	/**
	 * What-codes posted to mHandler; each one selects the step the anonymous handler runs on the
	 * main thread.
	 */
	private static final int NORMAL_LOGIN = 1;
	private static final int SINA_LOGIN = 2;
	private static final int LOGIN_SUCCESSED = 3;
	private static final int LOGIN_FAILED = 4; 
	private static final int LOGIN_BQXX = 5; 
	@ViewInject(id=R.id.login_account)EditText nameEdit;
	@ViewInject(id=R.id.login_psd)EditText passEdit;
	@ViewInject(click="btnLogin",id=R.id.btn_login)	Button loginBtn;
	/**
	 * The click attribute names the public method FinalActivity binds to the button; both Weibo
	 * buttons share btnGetUserInfo, which tells them apart by view id.
	 */
	@ViewInject(click="btnGetUserInfo",id=R.id.sina_btn)
	Button sinaBtn;
	@ViewInject(click="btnGetUserInfo",id=R.id.tina_btn)
	Button tinaBtn;
	@ViewInject(click="btnRegister",id=R.id.zc_text)	Button regBtn;
	@ViewInject(click="findpwd",id=R.id.btn_findpsd)	Button btn_findpsd;  //找回密码

	@ViewInject(id=R.id.rl_parent)	RelativeLayout rl_parent;
	private GlobalTools globalTool;
	/**
	 * Latest server reply, written by the background threads and read by loginSuccess, loginFailed
	 * and PopupWindows, which run only after a thread has posted its what-code.
	 */
	private UserDao voUser;
	private String typeName = null;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		// Runs on the main thread that created the handler, so the UI work done in loginSuccess
		// and loginFailed is allowed here.
		public void handleMessage(android.os.Message msg ){
			switch(msg.what){
			case NORMAL_LOGIN:
				normalLogin();
				break;
			case SINA_LOGIN:
				sinaLogin();
				break;
			case LOGIN_SUCCESSED:
				loginSuccess();
				break;
			case LOGIN_FAILED:
				loginFailed();
				break;
			case LOGIN_BQXX:
				loginbqxx();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Sends the email, phone and password collected by the popup together with the current user
	 * id; the reply replaces voUser and goes through the same success or failure routing as a
	 * normal login.
	 */
	protected void loginbqxx(){
		new Thread(){
			public void run() {
				try{

					voUser = globalTool.LoginBqxx(email,phone,pass, voUser.getUserid());

					// A null reply posts nothing, so the screen stays as it is with no message.
					if(voUser!=null){
						if (voUser.getError()!=null&&!voUser.getError().equals("")) {
							mHandler.sendEmptyMessage(LOGIN_FAILED);
						}else{
							mHandler.sendEmptyMessage(LOGIN_SUCCESSED);
						}
					}
				}catch (Exception e) {
					mHandler.sendEmptyMessage(LOGIN_FAILED);
					e.printStackTrace();
				}			
			};
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and filled with setFeatureInt
		// after it, or the title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(this,
				SharePreferenceUtil.getLightness());
		// ShareSDK is initialized here so that btnGetUserInfo can later ask it for a platform.
		ShareSDK.initSDK(this);
		initView();
	}

	/**
	 * 初始化数据对象，读取保存的用户名（密码不再保存）
	 */
	private void initView(){
			globalTool = new GlobalTools(this);
			UserDao user = getAccount();
			// getAccount returns empty strings for missing keys, so on a first start both fields
			// stay blank.
			if(user.getName()!=null &&!"".equals(user.getName())){
				nameEdit.setText(user.getName());
			}
			// The password comes from the "account" key, which saveAccount removes, so after a
			// successful login this branch finds nothing to fill.
			if(user.getPassword()!=null &&!"".equals(user.getPassword())){
				passEdit.setText(user.getPassword());
			}
	}
	
	/**
	 * 通过新浪微博或腾讯微博授权登录
	 * @param v
	 */
	public void btnGetUserInfo(View v){
		Platform weibo = null;
		
		// The view id selects the platform name; any other id leaves typeName unchanged.
		switch (v.getId()) {
		case R.id.sina_btn:
			typeName = SinaWeibo.NAME;
			break;
		case R.id.tina_btn:
			typeName = TencentWeibo.NAME;
			break;

		default:
			break;
		}
		weibo = ShareSDK.getPlatform(this, typeName);
		weibo.SSOSetting(false); // 设置false表示使用SSO授权方式
		weibo.authorize();
		// The listener is attached before showUser, so the showUser reply reaches onComplete,
		// which starts sinaLogin with the id and name held in the platform's db.
		weibo.setPlatformActionListener(this);
		weibo.showUser(weibo.getDb().getUserId());
		
	}
	/**
	 * 用户找回密码
	 * @param v
	 */
	public void findpwd(View v){
		// The page address and the title travel in a bundle to WebviewActivity.
		Bundle bundle=new Bundle();
		bundle.putString("url", "http://city.example/home/?appkey=YOUR_APP_KEY");
		bundle.putString("title", "找回密码");
		ActivityUtils.to(this, WebviewActivity.class,bundle);
	}
	
	/**
	 * 用户 登陆
	 * @param v
	 */
	public void btnLogin(View v){
		login();
	}
	public void btnRegister(View v){
		reg();
	}
	
	/**
	 * This screen is finished after registration starts, so pressing back in RegisterActivity does
	 * not return here.
	 */
	private void reg(){
		Intent intent = new Intent(this,RegisterActivity.class);
		startActivity(intent);
		LoginActivity.this.finish();
	}
	/**
	 * login copies these from the edit fields on the main thread, so normalLogin's thread reads
	 * plain strings instead of views.
	 */
	private String userName = null;
	private String userPass = null;
	/**
	 * handleMessage(Message) sets these from the authorized platform before it posts SINA_LOGIN.
	 */
	private String sinaId = null;
	private String sinaName = null;

	private void login(){
		// isEmpty checks the untrimmed text, so an entry of only spaces, for example "  ", passes
		// here and is sent as "" after trim.
		if(TextUtils.isEmpty(nameEdit.getText()) || TextUtils.isEmpty(passEdit.getText())){
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
		}
		else{
			userName = nameEdit.getText().toString().trim();
			userPass = passEdit.getText().toString().trim();
			mHandler.sendEmptyMessage(NORMAL_LOGIN);
		}
	}
	
	private void normalLogin(){
		new Thread(){
			public void run() {
				try{
					voUser = globalTool.Login(userName, userPass);
					if(voUser!=null){
						if (voUser.getError()!=null&&!voUser.getError().equals("")) {
							mHandler.sendEmptyMessage(LOGIN_FAILED);
						}else{
							mHandler.sendEmptyMessage(LOGIN_SUCCESSED);
						}
					}
				}catch (Exception e) {
					mHandler.sendEmptyMessage(LOGIN_FAILED);
					e.printStackTrace();
				}			
			};
		}.start();
	}
	private void sinaLogin(){
		new Thread(){
			public void run() {
				try{
					voUser = globalTool.weiLogin(sinaId, sinaName);
					// Unlike normalLogin, a null reply here throws inside the try block and is
					// therefore reported as LOGIN_FAILED.
					if(voUser.getError()==null || voUser.getError().equals("")){
						mHandler.sendEmptyMessage(LOGIN_SUCCESSED);
					}else{
						mHandler.sendEmptyMessage(LOGIN_FAILED);
					}

				}catch (Exception e) {
					mHandler.sendEmptyMessage(LOGIN_FAILED);
					e.printStackTrace();
				}			
			};
		}.start();
	}
	/**
	 * The popup's OK button fills these just before it posts LOGIN_BQXX, and loginbqxx's thread
	 * reads them.
	 */
	String email="";
	String phone="";
	String pass="";
	/**
	 * The form is kept so that a later loginSuccess can dismiss it before deciding whether to show
	 * a new one.
	 */
	private PopupWindows popup;

	/**
	 * loginSuccess，用户登陆成功，
	 * 邮箱或手机号未填写时弹出完善用户信息的界面
	 */
	private void loginSuccess() {

		if (popup != null) {
			popup.dismiss();
		}
		// If either field is empty the user stays on this screen with the completion form; the
		// user is neither published nor saved until both are present.
		if (TextUtils.isEmpty(voUser.getEmail())||TextUtils.isEmpty(voUser.getPhone())) {

			Toast.makeText(this.getApplicationContext(),
					"登录成功,请完善您 的信息", Toast.LENGTH_SHORT).show();
			// 编辑用户信息

			popup = new PopupWindows(this, rl_parent);
		} else {
			HandApplication.user = voUser;
			saveAccount(voUser);
			// Hides the keyboard opened for the password field before the screen closes.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passEdit.getWindowToken(), 0);
			LoginActivity.this.finish();
		}
	}

	private void loginFailed(){
		// When voUser is null nothing is shown.
		if (voUser != null) {
			WarnUtils.toast(this, voUser.getError());
		}
	}

	/**
	 * Each key defaults to an empty string, so the returned user never has a null id, name or
	 * password.
	 */
	private UserDao getAccount(){
		UserDao user = new  UserDao();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		user.setUserid(prefs.getString("uid", ""));
		user.setName(prefs.getString("likename", ""));
		user.setPassword(prefs.getString("account", ""));
		return user;
	}
	
	/**
	 * Stores id, name, email and phone but removes the password key, so the next initView fills
	 * only the name; a null value passed to putString also removes that key.
	 */
	private void saveAccount(UserDao user){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putString("uid", user.getUserid()).commit();
		prefs.edit().putString("likename", user.getName()).commit();
		prefs.edit().remove("account").commit();
		prefs.edit().putString("email", user.getEmail()).commit();
		prefs.edit().putString("phone", user.getPhone()).commit();
	}
	
	private void initTitleBar(){
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("登录");
		ImageView right_btn=(ImageView) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.GONE);
	}

	/**
	 * The arg1 codes read by handleMessage(Message) are 1 for complete, 2 for error and 3 for
	 * cancel; arg2 carries the action and obj the platform.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {

		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		switch (msg.arg1) {
		/** 操作成功 */
		case 1: {
			sinaId = plat.getDb().getUserId();
			sinaName = plat.getDb().getUserName();
			mHandler.sendEmptyMessage(SINA_LOGIN);
			Log.e("Login", "success");
		}
			break;
		/** 操作失败 */
		case 2: {
			Log.e("Login", "error");

		}
			break;
		/** 操作取消 */
		case 3: {
			Log.e("Login", "cancel");
			clearAccount();
		}
			break;
		}
		return false;
	}	
	
	/**
	 * Writes empty strings instead of removing the keys, which getAccount treats the same as
	 * missing keys.
	 */
	private void clearAccount(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putString("uid", "").commit();
		prefs.edit().putString("likename", "").commit();
		prefs.edit().putString("account", "").commit();
		prefs.edit().putString("email", "").commit();
		prefs.edit().putString("phone", "").commit();
	}

	/**
	 * The form appears centered over the parent as soon as it is constructed, with its fields
	 * prefilled from voUser; OK validates the input before it posts LOGIN_BQXX.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.pop_login_bqxx, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			setInputMethodMode(INPUT_METHOD_NEEDED);
			setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			setWidth(LayoutParams.WRAP_CONTENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable lets a touch outside the popup
			// dismiss it, and focusable lets its edit fields receive keyboard input.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			Button btn_OK = (Button) view.findViewById(R.id.btn_OK);
			final EditText edtPass = (EditText) view
					.findViewById(R.id.login_pass);
			final EditText edtEmial = (EditText) view
					.findViewById(R.id.login_email);
			if (voUser.getEmail() != null && !"".equals(voUser.getEmail())) {
				edtEmial.setText(voUser.getEmail());
			}
			final EditText edtPhone = (EditText) view
					.findViewById(R.id.login_phone);

			if (voUser.getPhone() != null && !"".equals(voUser.getPhone())) {
				edtPhone.setText(voUser.getPhone());
			}

			btn_OK.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					// The values are copied into the activity fields before validation, so a
					// rejected attempt still leaves them set. The checks run in order: password,
					// email, phone, phone format, then email format. Only the last branch posts.
					email = edtEmial.getText().toString().trim();
					phone = edtPhone.getText().toString().trim();
					pass = edtPass.getText().toString().trim();
					if (TextUtils.isEmpty(edtPass.getText().toString().trim())) {
						Toast.makeText(LoginActivity.this, "请设置您的密码!", Toast.LENGTH_SHORT)
								.show();
					} else if (TextUtils.isEmpty(edtEmial.getText().toString()
							.trim())) {
						Toast.makeText(LoginActivity.this, "请输入您的邮箱号!", Toast.LENGTH_SHORT)
								.show();
					} else if (TextUtils.isEmpty(edtPhone.getText().toString()
							.trim())) {
						Toast.makeText(LoginActivity.this, "请输入您的手机号!", Toast.LENGTH_SHORT)
								.show();
					} else if (!Utils.isMobileNO(phone)) {

						Toast.makeText(LoginActivity.this, "手机号格式不正确!",
								Toast.LENGTH_SHORT).show();
					} else if (!Utils.pattern(email)) {
						Toast.makeText(LoginActivity.this, "邮箱格式不正确!",
								Toast.LENGTH_SHORT).show();
					} else {
						mHandler.sendEmptyMessage(LOGIN_BQXX);
					}
				}
			});
		}
	}

}
