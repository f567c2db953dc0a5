/*
 * Final step of the flow: the user sets and confirms a password and, when op is "0", sees extra
 * sex, birthday and email rows. The submit handler checks that both password fields are filled and
 * equal and that any email typed is well formed. It then calls getHttppData, which posts a JSON
 * object as one "sign" form field to the registration URL for op "0" or to the reset URL
 * otherwise. A "2000" reply opens SuccessActivity. Focus and click listeners record which field
 * was last entered or left in two position fields, and clickYesBg and clickNoBg swap icons from
 * those values. The birthday field opens a DatePickerDialog whose onDateSet writes a
 * year-month-day string back into it.
 */
package com.torrara.gangzha.ui.login;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Util;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三步
 * 
 * 点击设置密码后最终向服务器发去确认设置密码请求，
 * */
public class SetPswActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener{
	private Button submitBtn;
	private ImageView backImageView;
	private TextView titleTextView;
	private EditText newPasswordET;
	private EditText queryPasswordET;
	private Bundle bundle;
	/**
	 * "0" means registration and any other value a password reset; replaced from the intent in
	 * initView.
	 */
	private String op ="";
	
	private String phoneNum = "";
	
	//更多信息
	private ImageView img_pwd;
	private ImageView img_repwd;
	private LinearLayout threeSexLL, fourBirthdayLL, fiveEmailLL;
	/**
	 * Set by the sex radio group below.
	 */
	private boolean sexFlag = true;// true为男, false为女
	private ImageView fourBirthdayIV;
	private EditText fourBirthdayET;
	private ImageView fiveEmailIV;
	private EditText fiveEmailET;
	
	//当前被选中的位置
	private int yes_selected_position = 0;
	private int no_selected_position = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword);
		initView();
	}
	@Override
	public void initView() {
		super.initView();
		bundle = getIntent().getExtras();
		// "op" must be present, since op.equals below throws on null.
		op = getIntent().getStringExtra("op");
		
		threeSexLL = (LinearLayout) findViewById(R.id.three_sex_ll);
		fourBirthdayLL = (LinearLayout) findViewById(R.id.four_birthday_ll);
		fiveEmailLL = (LinearLayout) findViewById(R.id.five_email_ll);
		// Registration shows the sex, birthday and email rows and reset hides them; any other op
		// leaves the layout's own visibility.
		if(op.equals("0")){
			threeSexLL.setVisibility(View.VISIBLE);
			fourBirthdayLL.setVisibility(View.VISIBLE);
			fiveEmailLL.setVisibility(View.VISIBLE);
		}else if(op.equals("1")){
			threeSexLL.setVisibility(View.GONE);
			fourBirthdayLL.setVisibility(View.GONE);
			fiveEmailLL.setVisibility(View.GONE);
		}
		phoneNum = getIntent().getStringExtra("phoneNum");
		
		
		submitBtn = (Button) findViewById(R.id.setpsw_btn);
		submitBtn.setOnClickListener(clickListener);
		newPasswordET = (EditText) findViewById(R.id.login_pwd_et);
		queryPasswordET = (EditText) findViewById(R.id.login_repwd_et);
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		fourBirthdayIV = (ImageView) findViewById(R.id.four_birthday_iv);
		fourBirthdayET = (EditText) findViewById(R.id.four_birthday_et);
		fiveEmailIV = (ImageView) findViewById(R.id.five_email_iv);
		fiveEmailET = (EditText) findViewById(R.id.five_email_et);
		titleTextView.setText(R.string.reg_pwd_title);
		backImageView.setOnClickListener(clickListener);
		// This replaces the clickListener set just above on the same view, so a back tap simply
		// finishes.
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击文本框更换图标
		img_pwd = (ImageView) findViewById(R.id.img_pwd);
		img_repwd = (ImageView) findViewById(R.id.img_repwd);
		
		// EditText获得焦点时切换图标
		newPasswordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus sets the entered position and leaving it sets the left position,
				// so both icon updates can run during one focus change.
				if (hasFocus) {
					yes_selected_position = 1;
					clickYesBg();
				} else {
					no_selected_position = 1;
					clickNoBg();
				}
			}
		});
		newPasswordET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				yes_selected_position = 1;
				clickYesBg();
			}
		});
		queryPasswordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					yes_selected_position = 2;
					clickYesBg();
				} else {
					no_selected_position = 2;
					clickNoBg();
				}
			}
		});
		queryPasswordET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				yes_selected_position = 2;
				clickYesBg();
			}
		});
		//radio group 
		RadioGroup sexRG = (RadioGroup) findViewById(R.id.sex_rg);
		sexRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
				// Reads the checked id from the group, which gives the same id as the callback
				// argument; other ids leave sexFlag unchanged.
				switch(radioGroup.getCheckedRadioButtonId()){
				case R.id.man_rb:
					sexFlag = true;
					break;
				case R.id.woman_rb:
					sexFlag = false;
					break;
				}
			}
		});
		
		fourBirthdayET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yes_selected_position = 3;
				clickYesBg();
				int year, month, day;
				String temp = fourBirthdayET.getText().toString();
				// Expects the "yyyy-MM-dd" text that onDateSet writes; month is reduced by one
				// because DatePickerDialog counts months from 0. "1990-05-07" opens at 1990, 4, 7.
				if (!TextUtils.isEmpty(temp)) {
					year = Integer.parseInt(temp.split("-")[0]);
					month = Integer.parseInt(temp.split("-")[1]) - 1;
					day = Integer.parseInt(temp.split("-")[2]);
					new DatePickerDialog(SetPswActivity.this, SetPswActivity.this, year, month, day).show();
				}else {
					// 如果没选择转到当前日期上
					Calendar calendar = Calendar.getInstance();
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
					new DatePickerDialog(SetPswActivity.this, SetPswActivity.this, year, month, day).show();
				}
				
			}
		});
		fiveEmailET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					yes_selected_position = 4;
					clickYesBg();
				} else {
					no_selected_position = 4;
					clickNoBg();
				}
			}
		});
		fiveEmailET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				yes_selected_position = 4;
				clickYesBg();
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.setpsw_btn:
				 String password = queryPasswordET.getText().toString();
				 String newpassword = newPasswordET.getText().toString();
				 // Order of checks: empty confirm field, empty new password, mismatch, then the
				 // email format only when an email was typed. Each early exit returns before
				 // showDialog, so no dialog is left open.
				 if(TextUtils.isEmpty(password))
				{
					 showToast(SetPswActivity.this, "确认密码不能为空");
				} else if (TextUtils.isEmpty(newpassword)) {
					showToast(SetPswActivity.this, "密码不能为空");
				} else if (!newpassword.equals(password)) {
					showToast(SetPswActivity.this, "两次输入的密码不一致");
				} else  {
					String email = fiveEmailET.getText().toString();
					if (!TextUtils.isEmpty(email)) {
						if (!Util.checkEmail(email)) { //邮箱格式错误
							showToast(SetPswActivity.this, getString(R.string.toast_check_email_format));
							return;
						}
					}
					 showDialog();
					getHttppData();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Focused password fields get icon_login_pwd and left ones icon_login_pwd_p (see clickNoBg).
	 * Entering the birthday field sets both password icons to the left-field variant and resets
	 * the email icon.
	 */
	private void clickYesBg(){
		switch(yes_selected_position)
		{
			case 1://新密码选中状态
				img_pwd.setImageResource(R.drawable.icon_login_pwd);
				fourBirthdayIV.setImageResource(R.drawable.birthday_icon);
				break;
				
			case 2://确认密码选中状态
				img_repwd.setImageResource(R.drawable.icon_login_pwd);
				fourBirthdayIV.setImageResource(R.drawable.birthday_icon);
				break;
			case 3://生日选中状态
				fourBirthdayIV.setImageResource(R.drawable.birthday_icon_press);
				img_pwd.setImageResource(R.drawable.icon_login_pwd_p);
				img_repwd.setImageResource(R.drawable.icon_login_pwd_p);
				fiveEmailIV.setImageResource(R.drawable.email_icon);
				break;
			case 4://邮箱选中状态
				fiveEmailIV.setImageResource(R.drawable.email_icon_press);
				fourBirthdayIV.setImageResource(R.drawable.birthday_icon);
				break;
		}
	}
	/**
	 * Restores the normal icon of the field recorded in no_selected_position; 0 or any unknown
	 * value does nothing.
	 */
	private void clickNoBg()
	{
		switch (no_selected_position) {
		case 1:
			img_pwd.setImageResource(R.drawable.icon_login_pwd_p);
			break;
		case 2:
			img_repwd.setImageResource(R.drawable.icon_login_pwd_p);
			break;
		case 3:
			fourBirthdayIV.setImageResource(R.drawable.birthday_icon);
			break;
		case 4:
			fiveEmailIV.setImageResource(R.drawable.email_icon);
			break;
		}
	}

	/**
	 * String.matches tests the whole input against two alternatives: it must start with a letter
	 * and end with a digit, or the reverse. "a1" and "1a" match, while "ab1c" does not because it
	 * starts and ends with letters.
	 */
	public Boolean check(String input) {
		return input.matches("[A-Za-z].*[0-9]|[0-9].*[A-Za-z]");
	}

	public void getHttppData() {
		JSONObject param = new JSONObject();
		try {

			// The password sent is taken from the new-password field, which the submit check has
			// already made equal to the confirm field.
			param.put("dn", phoneNum);
			param.put("pwd",newPasswordET.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "";
		// Only "0" registers and adds cityNo; every other op, including "1", goes to the reset
		// URL.
		if("0".equals(op)){
			url = Constant.REGIS_URL;
			try {
				param.put("cityNo", FusionCode.CITYNO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			url = Constant.RESETPASSWORD_URL;
		}
		RequestParams params = new RequestParams();
		// The whole JSON object is sent as text in one "sign" body field. Any "?sign=" is stripped
		// from the URL because the value is not added to the query string.
		params.addBodyParameter("sign", param.toString());
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url.replace("?sign=", ""), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissDialog();
					String json = responseInfo.result;
					try {
					if(TextUtils.isEmpty(json))
					{
						showToast(SetPswActivity.this, "请求参数出错,请联系厂商");
						return;
					}else
					{
						// A missing "code" makes getString throw, and the catch shows the network
						// error toast instead of the parameter error.
						String res = new JSONObject(json).getString("code");
						if(TextUtils.isEmpty(res))
						{
							showToast(SetPswActivity.this, "请求参数出错,请联系厂商");
							return;
						}
						//2000:成功 1004:帐户已被注册 1005:服务器出错
						if(res.equals("2000"))
						{
							// Phone number and op go to SuccessActivity and this screen finishes.
							Bundle bundle = new Bundle();
							bundle.putString("phoneNum", phoneNum);
							bundle.putString("op", op);
							openActivity(SuccessActivity.class, bundle);
							finish();
						}else if(res.equals("1004")){
							// The same code 1004 shows a registration message for op "0" and a
							// reset-failure message otherwise.
							if("0".equals(op)){
								showToast(SetPswActivity.this, "帐户已被注册");
							}else{
								showToast(SetPswActivity.this, "密码重置失败");
							}
						}else if(res.equals("1005")){
							showToast(SetPswActivity.this, "服务器出错");
						}else{
							showToast(SetPswActivity.this, "请求参数出错,请联系厂商");
						}
					}
				} catch (Exception e) {
					showToast(SetPswActivity.this, "网络访问异常");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissDialog();
				showToast(SetPswActivity.this, "网络访问异常");
			}
		});

	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		String day, month;
		// monthOfYear counts from 0, so one is added; day and month are padded to two digits.
		// Picking 2001, month index 2, day 5 gives "2001-03-05".
		int temp = monthOfYear + 1;
		day = String.valueOf(dayOfMonth);
		month = String.valueOf(temp);
		if (dayOfMonth < 10) {
			day = "0" + day;
		}
		if (temp < 10) {
			month = "0" + month;
		}
		String time = year + "-" + month + "-" + day;
		fourBirthdayET.setText(time);
	}
}
