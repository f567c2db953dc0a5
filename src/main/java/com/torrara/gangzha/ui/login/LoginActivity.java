/*
 * Runs the login screen and stores the login outcome. On start it reads a "remember" flag from
 * preferences and, when that flag is set, fills in the saved phone number and password. The
 * checkbox writes that flag back at once. The login button checks that both fields are filled,
 * shows the progress dialog and POSTs the credentials as one JSON "sign" form field. A "2000"
 * reply saves the credentials, sets the static login fields in Constant, returns result 100 and
 * finishes. The register and forgot-password links both open RegisActivity and differ only in the
 * "flage" value passed.
 */
package com.torrara.gangzha.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.PreferenceUtil;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.upbest.cnml.CNMLManager;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText usernameET;
	private EditText passwordET;
	private ImageView usernameIV;
	private ImageView passwordIV;
	private LinearLayout linear_username;
	private LinearLayout linear_pwd;
	private Button loginBtn;
	private TextView titleTextView,regisTV,fogetPswTV;
	private ImageView backImageView;
	private TextView regisBtn;
	private CheckBox mRememberPswCB;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		// Defaults to false, so on first launch the fields stay empty and the box is unchecked.
		boolean isRemember = PreferenceUtil.getValue(this, Constant.NODE, "remember", false);
		regisBtn = (TextView) findViewById(R.id.login_regis_tv);
		regisBtn.setOnClickListener(clickListener);
		backImageView = (ImageView)findViewById(R.id.backImageView);
		backImageView.setOnClickListener(clickListener);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.txt_login);
		
		loginBtn = (Button)findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(clickListener);	//设置登陆按钮点击事件
		
		usernameET = (EditText) findViewById(R.id.login_username_et);
		passwordET = (EditText) findViewById(R.id.login_password_et);
		
		usernameIV = (ImageView) findViewById(R.id.img_username);
		passwordIV = (ImageView) findViewById(R.id.img_pwd);
		linear_username = (LinearLayout) findViewById(R.id.linear_username);
		linear_pwd = (LinearLayout) findViewById(R.id.linear_pwd);
		
		fogetPswTV = (TextView) findViewById(R.id.login_fogetpsw_tv);
		fogetPswTV.setOnClickListener(clickListener);
		
		mRememberPswCB = (CheckBox)findViewById(R.id.login_remember_checkbox);
		if (isRemember) {	//记住密码
			String userName = PreferenceUtil.getValue(this, Constant.NODE, "phoneNumber", "");
			// The stored password may be "" because a successful login without the box checked
			// saves an empty password. In that case only the phone number comes back.
			String password = PreferenceUtil.getValue(this, Constant.NODE, "password", "");
			usernameET.setText(userName);
			passwordET.setText(password);
		}
		mRememberPswCB.setChecked(isRemember);
		// The listener is attached after setChecked, so restoring the saved state here does not
		// write the flag back to preferences.
		mRememberPswCB.setOnCheckedChangeListener(changeListener);
		
		// Each field's focus handler swaps both its icon and its row background between the
		// pressed and normal drawables.
		usernameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean onFocus) {
				if(onFocus){
					usernameIV.setImageResource(R.drawable.icon_login_phone_p);
					linear_username.setBackgroundResource(R.drawable.bg_edit_p);
				}else{
					usernameIV.setImageResource(R.drawable.icon_login_phone);
					linear_username.setBackgroundResource(R.drawable.bg_edit);
				}
			}
		});
		passwordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean onFocus) {
				if(onFocus){
					passwordIV.setImageResource(R.drawable.icon_login_pwd_p);
					linear_pwd.setBackgroundResource(R.drawable.bg_edit_p);
				}else{
					passwordIV.setImageResource(R.drawable.icon_login_pwd);
					linear_pwd.setBackgroundResource(R.drawable.bg_edit);
				}
			}
		});

	}
	
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Saves on every toggle, before any login, so unchecking the box stops the next launch
			// from restoring fields even if no login follows.
			PreferenceUtil.saveValue(LoginActivity.this, Constant.NODE, "remember", isChecked);
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// One Bundle is built per click and is only filled for the two RegisActivity cases.
			Bundle bundle = new Bundle();
			switch(id){
			case R.id.login_btn:
				// Unlike the code screen, these values are not trimmed, so whitespace-only input
				// passes the empty checks and is sent as typed.
				String userName = usernameET.getText().toString();
				String password = passwordET.getText().toString();
				if (TextUtils.isEmpty(userName)) {
					showToast(LoginActivity.this, "请输入用户名");
					return;
				}
				if (TextUtils.isEmpty(password)) {
					showToast(LoginActivity.this, "请输入密码");
					return;
				}
				showDialog();
				getHttppData();
				break;
			case R.id.login_regis_tv:	//注册
				// "0" opens RegisActivity for registration. The forgot-password link below sends
				// "1" to the same activity.
				bundle.putString("flage", "0");
				openActivity(RegisActivity.class,bundle);
				break;
			  case R.id.login_fogetpsw_tv:		//忘记密码
				bundle.putString("flage", "1");
				openActivity(RegisActivity.class, bundle);
				break;
			  case R.id.backImageView:
				finish();
				break;
			}
		}
	};
	
	

	
	public void getHttppData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginname", usernameET.getText().toString());
			jsonObject.put("pwd", passwordET.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		RequestParams params = new RequestParams();
		// The whole JSON object travels as the single form field "sign" in the POST body.
		params.addBodyParameter("sign", jsonObject.toString());
		// Any "?sign=" in LOGIN_URL is stripped, because here the sign value goes in the body and
		// not in the query string.
		http.send(HttpRequest.HttpMethod.POST, Constant.LOGIN_URL.replace("?sign=", ""), params, new RequestCallBack<String>() {
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	dissDialog();
		    	String json = responseInfo.result;
		    	
		    	try {
		    		if (TextUtils.isEmpty(json)) {
		    			showToast(LoginActivity.this, "请求参数出错,请联系厂商");
		    		}else {
		    			JSONObject jsonObject = new JSONObject(json);
		    			// A reply without a "code" key makes getString throw, which the catch
		    			// turns into the network error toast.
		    			String code = jsonObject.getString("code");
		    			if (TextUtils.isEmpty(code)) {
		    				showToast(LoginActivity.this, "请求参数出错,请联系厂商");
		    			}else if (code.equals("2000")) {
		    				PreferenceUtil.saveValue(LoginActivity.this, Constant.NODE, "phoneNumber", usernameET.getText().toString());
		    				// The phone number is always saved after success, but the password is
		    				// saved only while the box is checked and is otherwise overwritten
		    				// with "".
		    				PreferenceUtil.saveValue(LoginActivity.this, Constant.NODE, "password", mRememberPswCB.isChecked() ? passwordET.getText().toString() : "");
		    				showToast(LoginActivity.this, getString(R.string.txt_login_success));
		    				// These static fields hold the logged-in state that the rest of the
		    				// app reads after this activity has finished.
		    				Constant.ISLOGIN = true;
		    				Constant.USERNAME = usernameET.getText().toString();
		    				Constant.PASSWORS = passwordET.getText().toString();
		    				// Result code 100 tells the launching activity that login succeeded.
		    				// The other exit paths set no result here.
		    				setResult(100);
		    				finish();
		    				CNMLManager.getInstance().setUserName(Constant.USERNAME);
		    			}else if (code.equals("1004")) {
		    				// "1004" gets its own wrong-credentials toast, and any other non-empty
		    				// code gets the generic parameter-error toast.
		    				showToast(LoginActivity.this, "用户名密码错误");
		    			}else {
		    				showToast(LoginActivity.this, "请求参数出错,请联系厂商");
		    			}
		    		}
				} catch (Exception e) {
					showToast(LoginActivity.this, "网络访问异常");
				}
		    }
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	dissDialog();
		    	showToast(LoginActivity.this, "网络访问异常");
		    }
		});
	}
}
