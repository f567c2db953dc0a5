/*
 * Lets the user enter a phone number, validates it and the terms checkbox, then asks the server to
 * send a verification code. The "flage" extra from the launching intent is read in initView. It
 * picks the screen title and is later sent as "op" in the request and forwarded to CodeActivity. A
 * tap on the get-code button leads to getHttppData, whose callback reads the server's "code"
 * field. On "2000" it opens CodeActivity with the phone number and op and closes this screen. A
 * separate tap on the licence text opens ServiceActivity.
 */
package com.torrara.gangzha.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.torrara.gangzha.ui.ServiceActivity;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 第一步：输入注册手机号页面
 * */
public class RegisActivity extends BaseActivity implements View.OnClickListener{
	private Button getCodeBtn;
	private ImageView backImageView;
	private TextView titleTextView;
	private EditText phoneET;
	private TextView txtServer;
	
	private LinearLayout linear_phonenum;
	private ImageView phoneIV;// 注册手机号左边图标
	private Bundle bundle;
	/**
	 * Expected to be "0" or "1"; it picks the title, is sent as "op" and is passed on after a
	 * successful request.
	 */
	private String flage;
	private Context context;
	private CheckBox mCheckBox;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regis);
		context=this;
		initView();
	}
	
	
	
	@Override
	public void initView() {
		super.initView();
		// The launching intent must carry a "flage" string extra, because the equals call below
		// throws if the extras or that key are absent.
		bundle = getIntent().getExtras();
		flage = bundle.getString("flage");
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		// Any value other than "0" or "1" leaves whatever title the layout defines.
		if(flage.equals("0"))
		{
			titleTextView.setText(R.string.reg_getcode);
		}else if(flage.equals("1"))
		{
			titleTextView.setText(R.string.modify_pwd_title);
		}
		backImageView.setOnClickListener(clickListener);
		getCodeBtn = (Button) findViewById(R.id.regis_getCode_btn);
		getCodeBtn.setOnClickListener(clickListener);
		linear_phonenum = (LinearLayout) findViewById(R.id.linear_phonenum);
		phoneET = (EditText) findViewById(R.id.regis_phone_et);
		phoneIV = (ImageView) findViewById(R.id.img_phonenum);
		mCheckBox = (CheckBox) findViewById(R.id.regis_checkbox);
		mCheckBox.setOnCheckedChangeListener(changeListener);
		setLincenseTxt();
		// EditText获得焦点时切换图标和背景
		phoneET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					phoneIV.setImageResource(R.drawable.icon_login_phone_p);
					linear_phonenum
							.setBackgroundResource(R.drawable.bg_edit_p);
				} else {
					phoneIV.setImageResource(R.drawable.icon_login_phone);
					linear_phonenum.setBackgroundResource(R.drawable.bg_edit);
				}
			}
		});
	}
	private void setLincenseTxt() {
		txtServer = (TextView)findViewById(R.id.id_server);
		// The licence text routes its clicks to this activity's own onClick, which opens
		// ServiceActivity, rather than to clickListener.
		txtServer.setOnClickListener(this);
		
		String numString = getString(R.string.reg_aggre_linsense);
		SpannableString ss = new SpannableString(numString);
		// Colours characters 0–2 black, 3–8 blue, 9 black and 10 to the end blue, so the string
		// resource must have at least 10 characters or setSpan throws.
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 9, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 10, numString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtServer.setText(ss);
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.backImageView:
				finish();
				break;
			case R.id.regis_getCode_btn:

				String code = phoneET.getText().toString();
				// Checks run in order: empty input, then a length other than 11, then the
				// unchecked terms box. Only the length is tested, so "1380013800" (10 characters)
				// is rejected while any 11 characters pass.
				if(TextUtils.isEmpty(code))
				{
						showToast(context, "请输入手机号码");
				}else if(code.length()!=11)
				{
						showToast(context, "请输入手机号码");
				}else
				{
					
					if(!mCheckBox.isChecked()){
						showToast(RegisActivity.this, "请阅读注册条款");
					}else{
						// The progress dialog opened here is closed by dissDialog in both the
						// success and failure callbacks.
						showDialog();
						if(flage.equals("0"))
						{
							getHttppData();
						}
						if(flage.equals("1"))
						{
							getHttppData();
						}
					}
					
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
	/**
	 * get the code
	 * */
		public void getHttppData() {
		JSONObject param = new JSONObject();
		// If a put fails the exception is only printed and the request is still sent with whatever
		// the object holds.
		try {
			param.put("dn", phoneET.getText().toString());
			param.put("op", flage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		// No request params are passed; the JSON object is turned into text by Utility.jsonToStr
		// and appended to GETCODE_URL, so the phone number and op travel in the URL.
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.GETCODE_URL + Utility.jsonToStr(param), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissDialog();
				String json = responseInfo.result;
				try {
					if (TextUtils.isEmpty(json)) {
						showToast(RegisActivity.this, "获取验证码失败");
					} else {
						// getString throws when "code" is missing; the catch below turns that into
						// the failure toast. Codes not handled below, other than "2000", show
						// nothing.
						String res = new JSONObject(json).getString("code");
						if (TextUtils.isEmpty(res)) {
							showToast(RegisActivity.this, "获取验证码失败");
						} else if (res.equals("1008")) {
							showToast(RegisActivity.this, "获取验证码失败");
						} else if (res.equals("1003")) {
							showToast(RegisActivity.this, "请一分钟后再获取验证码短信");
						} else if (res.equals("1004")) {
							showToast(RegisActivity.this, "该手机号已注册，请直接登录。");
						} else if (res.equals("1006")) {
							showToast(RegisActivity.this, "该手机号未注册");
						} else if (res.equals("2000")) {
							// Phone number and op go to CodeActivity, and finish removes this
							// screen so going back does not return here.
							Bundle bundle = new Bundle();
							bundle.putString("phoneNum", phoneET.getText().toString());
							bundle.putString("op", flage);
							
							openActivity(CodeActivity.class, bundle);
							finish();
						}
					}
				} catch (Exception e) {
					showToast(RegisActivity.this, "获取验证码失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissDialog();
				showToast(RegisActivity.this, "获取验证码失败");
			}
		});

	
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_server:
			Intent intent = new Intent(this, ServiceActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
