/*
 * Runs the screen where the user types the verification code sent to a phone number. initView
 * reads the operation tag and phone number from the intent, shows the number and starts a
 * countdown that a Handler re-posts once per second until it shows an expiry message. The submit
 * button rejects an empty code, shows the progress dialog and POSTs the number and code. Only a
 * reply code of "2000" moves on, handing the same phone number and operation tag to SetPswActivity
 * and closing this screen; other replies leave the user here with a toast.
 */
package com.torrara.gangzha.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class CodeActivity extends BaseActivity {

	
	private EditText codeET;	//验证码内容
	private ImageView backImageView;	//返回
	private Button codeSumbitBtn;	//提交验证码
	private TextView phoneTV;		//手机号码
	private TextView countTV;	//倒计时
	private TextView titleTextView;
	private LinearLayout linear_code;
	
	private Bundle bundle;
	/**
	 * Seconds left to show. The -2 start value is replaced by 60 in initView before the first
	 * tick, and each tick shows it and then decrements it.
	 */
	private int count = -2;
	
	private String op = "";
	private String phoneNum = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regis_code);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		// getExtras() is used without a null check, so this screen must be started with an intent
		// that carries extras. op is not used here and is only passed on to SetPswActivity after a
		// successful check.
		bundle = getIntent().getExtras();
		
		op = bundle.getString("op");	//状态
		phoneNum = bundle.getString("phoneNum");	//手机号码
		
		codeSumbitBtn = (Button) findViewById(R.id.regis_codesubim_btn);
		codeSumbitBtn.setOnClickListener(clickListener);
		
		phoneTV = (TextView) findViewById(R.id.code_phone_tv);
		countTV = (TextView) findViewById(R.id.code_count_tv);
		codeET = (EditText) findViewById(R.id.code_et);
		linear_code = (LinearLayout) findViewById(R.id.linear_code);
		// Swaps the input row's background between its focused and normal drawables as the code
		// field gains or loses focus.
		codeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					linear_code.setBackgroundResource(R.drawable.bg_edit_p);
				}else {
					linear_code.setBackgroundResource(R.drawable.bg_edit);
				}
			}
		});
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		titleTextView.setText("校验验证码");
		backImageView.setOnClickListener(clickListener);
		
		phoneTV.setText(phoneNum);	//设置电话号码
		count = 60;
		// The first tick runs as soon as the main looper gets to it, so "60" appears without a
		// one-second delay.
		handler.post(updateThread);	//开始计时
	}
	
	/**
	 * Created with no Looper argument while the activity is being built on the main thread, so the
	 * runnable runs on the UI thread and may update countTV directly.
	 */
	Handler handler = new Handler();
	
	Runnable updateThread = new Runnable() {
		
		@Override
		public void run() {
			// Trace: 60 shows "60" and becomes 59, and so on until 0 shows "0" and becomes -1. The
			// next run takes the else branch, so the expiry text appears about 61 seconds after
			// the start.
			if (count >= 0) {
				setCountNum(count + "");
				count--;
				handler.postDelayed(updateThread, 1000);
			}else {
				countTV.setText("验证码已失效，请返回重新获取验证码");
				// This branch posts nothing, so the chain of delayed posts ends here.
				handler.removeCallbacks(updateThread);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Drops a pending tick so the runnable does not touch views after the activity is gone.
		handler.removeCallbacks(updateThread);	//离开画面时停止计时
		super.onDestroy();
	}
	
	
	/**
	 * 倒计时数字的Span
	 */
	private void setCountNum(String num) {
		// The "##" placeholder in the resource string is replaced by the seconds value.
		String str = getString(R.string.reg_second_count).replace("##", num);
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.blue));
		// The blue span covers the first num.length() characters and the black span covers the
		// rest. For "9" that is index 0 to 1 blue, so the number is coloured correctly only when
		// the placeholder begins the string.
		spanString.setSpan(span1, 0, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.BLACK);
		spanString.setSpan(span2, num.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		countTV.setText(spanString);
	}
	
	
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.regis_codesubim_btn:
				String code = codeET.getText().toString().trim();	//获取验证码的值
				// The check runs after trim, so a code of only spaces is rejected with a toast and
				// no request is sent.
				if (TextUtils.isEmpty(code)) {
					showToast(CodeActivity.this, getString(R.string.reg_input_code_please));
					return;
				}
				showDialog();
				getHttppData();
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
			jsonObject.put("dn", phoneNum);
			jsonObject.put("code", codeET.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		// The parameters go into the URL itself, as the JSON converted by Utility.jsonToStr is
		// appended to VALIDATECODE_URL.
		String url = Constant.VALIDATECODE_URL + Utility.jsonToStr(jsonObject);
		http.send(null, HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	// Closing the dialog first, in both callbacks, ends the progress state opened in
		    	// onClick whatever the reply holds.
		    	dissDialog();
		    	String json = responseInfo.result;
		    	try {
		    		if (TextUtils.isEmpty(json)) {
		    			showToast(CodeActivity.this, "请求参数出错,请联系厂商");
		    		}else {
		    			JSONObject jsonObject = new JSONObject(json);
		    			// getString throws when the reply has no "code" key. The catch below then
		    			// shows the network error toast rather than the generic one.
		    			String code = jsonObject.getString("code");
		    			if (TextUtils.isEmpty(code)) {
		    				showToast(CodeActivity.this, "请求参数出错,请联系厂商");
		    			}else if (code.equals("2000")) {
		    				Bundle bundle = new Bundle();
		    				bundle.putString("phoneNum", phoneNum);
		    				bundle.putString("op", op);
		    				openActivity(SetPswActivity.class, bundle);
		    				finish();
		    			}else if (code.equals("1003")) {
		    				showToast(CodeActivity.this, "验证码已过期,请重新获取");
		    			}else if (code.equals("1004")) {
		    				showToast(CodeActivity.this, "验证码错误");
		    			}else {
		    				showToast(CodeActivity.this, "请求参数出错,请联系厂商");
		    			}
		    		}
				} catch (Exception e) {
					showToast(CodeActivity.this, "网络访问异常");
				}
		    }
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	dissDialog();
		    	showToast(CodeActivity.this, "网络访问异常");
		    }
		});
	}
}
