/*
 * Handles both login and phone registration on one screen. Views binds the widgets by id, and the
 * buttons it marks with @Listener are exactly those whose ids onClick handles. Registration
 * validates phone, password and code, registers, then logs in with the registration fields. Login
 * goes through LoginManager, which reports back through onLoginFinished, and a success finishes
 * with RESULT_CODE_OK and the original intent. Verification code requests are throttled per phone
 * number for 30 seconds, using the time and phone saved in this activity's private preferences.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.LoginManager;
import com.brivezo.core.UMeng;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;

/**
 * 文件简述 用户登录
 */
public class LoginActivity extends ActivityBaseCommonTextHeader implements
		View.OnClickListener, LoginManager.IOnLoginListener {

	/**
	 * Holds every widget the screen uses, found by the ids in the annotations when constructed
	 * with this activity.
	 */
	class Views extends AbsInjectView {

		@InjectView(R.id.btn_login_now)
		@Listener(true)
		private Button btnLogin;

		@InjectView(R.id.btn_back)
		@Listener(true)
		private Button btnBack;

		@InjectView(R.id.btn_register)
		@Listener(true)
		private Button btnRegister;

		@InjectView(R.id.edt_phone)
		private EditText edtPhone;

		@InjectView(R.id.edt_register_phone)
		private EditText edtRegisterPhone;

		@InjectView(R.id.edt_register_psw)
		private EditText edtRegisterPsw;

		@InjectView(R.id.edt_code)
		private EditText edtCode;

		@InjectView(R.id.btn_getcode)
		@Listener(true)
		private Button btnGetCode;

		@InjectView(R.id.edt_password)
		private EditText edtPassword;

		public Views(Activity act, View.OnClickListener clickListener) {
			super(act, clickListener);
		}
	}

	/**
	 * Together with the next key, records when and for which phone the last code request
	 * succeeded.
	 */
	private static final String KEY_VALIDCODE_TIME = "latest_validcode_time";
	private static final String KEY_VALIDCODE_PHONE = "latest_validcode_phone";

	private Views views;
	private SharedPreferences mPreferences;

	@Override
	protected int initContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		// Set after initView, but only read from click and editor callbacks, which come after
		// onCreate.
		mPreferences = getPreferences(MODE_PRIVATE);
	}

	private void initView() {
		views = new Views(this, this);
		//失去焦点时去掉手机号中的空格
		views.edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					Editable edt = views.edtPhone.getText();
					if(edt!=null){
						// For example, "138 0013 8000" becomes "13800138000" once the field loses
						// focus.
						String text = edt.toString().replace(" ", "");
						views.edtPhone.setText(text);
					}
				}
			}
		});
		//当登陆使用手机号登陆时,让键盘点击下一步时,让光标执行到密码输入框
		views.edtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					views.edtPassword.requestFocusFromTouch();
					views.edtPassword.requestFocus();
				}
				// Returning true consumes the action, so the keyboard's default next step does not
				// move focus elsewhere.
				return true;
			}
		});
		//注册时输入手机号后,让键盘点击下一步时,让光标执行到密码输入框
		views.edtRegisterPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					views.edtRegisterPsw.requestFocusFromTouch();
					views.edtRegisterPsw.requestFocus();
				}
				return true;
			}
		});
		views.edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// DONE on the login password submits the login form.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performLogin(views.edtPhone, views.edtPassword);
				}
				return true;
			}
		});
		views.edtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performRegister();
				}
				// Unlike the other fields, false lets the default action still run after performRegister.
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The length is taken before the text may be replaced. It only sets the cursor at the end
		// of the existing text when the nickname is not 11 digits. For example, a nickname of
		// "13800138000" fills the field, while "Bob" leaves it as it is.
		int len = getInputPhone()==null?0:getInputPhone().length();
		String userName = MovieApp.getNickName();
		if(userName!=null&&userName.matches("\\d{11}")){
			views.edtPhone.setText(userName);
		}else{
			views.edtPhone.setSelection(len);
		}
		// The password is cleared on every resume, so it is never shown again after leaving the
		// screen.
		views.edtPassword.setText("");
	}
	
	private String getInputPhone(){
		return views.edtPhone.getText().toString().trim();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UIController.sLaunchedActivityLogin = false;
	}
	
	private void performRegister(){
		// The checks short-circuit, so validation stops at the first failure and the request is
		// only sent when all three pass.
		if (VerifyUtil.isPhoneLegal(mContext, views.edtRegisterPhone)
				&& VerifyUtil.isPasswordLegal(mContext, views.edtRegisterPsw)
				&& VerifyUtil.isValidcodeLegal(mContext, views.edtCode)) {
			queryRegister();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_now:
			performLogin(views.edtPhone, views.edtPassword);
			break;
		case R.id.btn_getcode:
			// The phone is validated before the throttle is consulted, so an invalid number never
			// reaches isValidcodeBlocked.
			if (VerifyUtil.isPhoneLegal(mContext, views.edtRegisterPhone)) {
				if(isValidcodeBlocked()){
					toastShort("验证码已发送,请稍后再试!");
				}else{
					queryValidcode();
				}
			}
			break;
		case R.id.btn_register: {
			performRegister();
		}
			break;
		case R.id.btn_back:
			UIController.finishActivity(this);
			break;
		}
	}

	private void queryRegister() {
		// On success the progress is left up and performLogin takes over. onLoginFinished then
		// dismisses it.
		Progress.showProgress(mContext);

		UserRegisterInfo register = new UserRegisterInfo();
		register.password = views.edtRegisterPsw.getText().toString().trim();
		register.userName = views.edtRegisterPhone.getText().toString().trim();
		register.validcode = views.edtCode.getText().toString().trim();
		Request.UserQuery.register(register, new IOnRespondWrapperListener<Void>() {

			@Override
			public void onSuccess(Void data) {
				performLogin(views.edtRegisterPhone, views.edtRegisterPsw);
			}
			
			@Override
			public void onLoginExpired(Intent intent) {
			}

			@Override
			public void onError(int status, String error) {
				Progress.dismissProgress();
				toastLong(error);
			}
		});
	}
	
	private void queryValidcode(){
		Progress.showProgress(mContext);
		String phone = views.edtRegisterPhone.getText().toString().trim();
		Request.ValidcodeQuery.registerValidcode(phone, new IOnRespondWrapperListener<Void>(){

			@Override
			public void onSuccess(Void data) {
				Progress.dismissProgress();
				
				// The block is only recorded after a successful send, so a failed request can be
				// retried at once.
				blockGetValidcode();
				toastShort("验证码已发送,请查看手机短信!");
			}

			@Override
			public void onLoginExpired(Intent intent) {
				
			}

			@Override
			public void onError(int status, String error) {
				Progress.dismissProgress();
				
				toastShort(error);
			}});
	}
	
	/**
	 * 是否已经获取过短信验证码
	 * @return
	 */
	private boolean isValidcodeBlocked(){
		boolean result = false;
		String phone = views.edtRegisterPhone.getText().toString().trim();
		if(!TextUtils.isEmpty(phone)){
			// A default of -1 makes the interval huge, so a phone with no saved time is never
			// blocked. For example, a code sent at t blocks the same phone at t+12000 ms, but not
			// at t+30000 ms or for another number. An empty phone is never blocked.
			long latestTime = mPreferences.getLong(KEY_VALIDCODE_TIME, -1);
			String latestPhone = mPreferences.getString(KEY_VALIDCODE_PHONE, "");
			long interval = System.currentTimeMillis()-latestTime;
			if(phone.equals(latestPhone)&&interval<30000L){
				// 同一手机号30秒内不重复获取
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 阻止重复发送,需要给用户时间获取短信验证码
	 */
	private void blockGetValidcode(){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(KEY_VALIDCODE_TIME, System.currentTimeMillis());
		editor.putString(KEY_VALIDCODE_PHONE, views.edtRegisterPhone.getText().toString().trim());
		editor.commit();
	}

	/** 登录 */
	private void performLogin(EditText edtPhone, EditText edtPsw) {
		if (VerifyUtil.isPhoneLegal(mContext, edtPhone)
				&& VerifyUtil.isPasswordLegal(mContext, edtPsw)) {
			Utility.hideSoftInputWindow(this);

			// Recorded only after both checks pass, so the event counts real login attempts.
			UMeng.event(mContext, "login");
			
			Progress.showProgress(mContext);
			String phoneNo = edtPhone.getText().toString();
			String password = edtPsw.getText().toString();
			LoginManager.getInstance().login(mContext, phoneNo, password, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity started with REQUEST_CODE that returns OK also ends this login screen
		// successfully.
		if (requestCode == UIController.REQUEST_CODE
				&& resultCode == UIController.RESULT_CODE_OK) {
			finishWithResult();
		}
	}

	@Override
	public void onLoginFinished(boolean isSuccess) {
		if (isSuccess) {
			finishWithResult();
		}
		// The progress is dismissed on both outcomes, so a failed login returns control to the
		// form.
		Progress.dismissProgress();
	}

	private void finishWithResult() {
		Intent intent = getIntent();
		// Returns the same intent this activity was started with, so the caller gets its own
		// extras back with the result.
		setResult(UIController.RESULT_CODE_OK, intent);
		finish();
	}
}
