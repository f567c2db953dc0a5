/*
 * Shows one vote candidate passed in through the intent and lets a logged-in user vote for it.
 * onCreate takes the shared image loader and calls initView, which reads the VoteObjItem extra,
 * fills the views and wires the vote button; the button either opens LoginActivity or shows the
 * progress dialog and calls getVoteHttp. A reply with code 2000 sets isVoteFlag and bumps the
 * shown count, and back() returns that flag to the caller when the back key is pressed.
 */
package com.torrara.gangzha.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.entity.jsonentity.VoteObjItem;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.ui.login.LoginActivity;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailActivity extends BaseActivity {
	private TextView txt_address, txt_num, txt_person, txt_content;
	private ImageView img_avator;
	private Button btn_vote;
	private VoteObjItem voteObjItem;
	private BitmapUtils bitmapUtils;
	/**
	 * Set only on a code 2000 reply; back() reports it so the caller can tell whether a vote went
	 * through.
	 */
	private boolean isVoteFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail);
		// Must be assigned before initView, which uses it to display the avatar from
		// Constant.BIG_URL plus the item's original picture path.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		initView();
	}

	@Override
	public void initView() {
		findViewById(R.id.titleTextView);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_person = (TextView) findViewById(R.id.txt_person);
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_content = (TextView) findViewById(R.id.txt_content);
		img_avator = (ImageView) findViewById(R.id.img_avator);
		btn_vote = (Button) findViewById(R.id.btn_vote);
		// Every later step, including the vote request, reads from this Serializable extra stored
		// under "VoteObjItem".
		voteObjItem = (VoteObjItem) getIntent().getExtras().getSerializable(
				"VoteObjItem");
		bitmapUtils.display(img_avator, Constant.BIG_URL
				+ voteObjItem.getOriginalPic());
		txt_address.setText(voteObjItem.getAddress());
		txt_person.setText(voteObjItem.getPerson());
		txt_content.setText(voteObjItem.getContent());
		setVoteNum(voteObjItem.getUsrCount());

		btn_vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both stored credentials must be non-empty; otherwise the user is sent to
				// LoginActivity and no request is made.
				if (!TextUtils.isEmpty(Constant.USERNAME)
						&& !TextUtils.isEmpty(Constant.PASSWORS)) {
					showDialog();
					getVoteHttp();
				} else {
					openActivity(LoginActivity.class);
				}
			}
		});
	}

	/**
	 * Substitutes num for "@@" in vote_has_p_num and colors it: indices 0 to 2 black, the number
	 * red, the rest black. The offsets treat the number as starting at index 2, so for num "15"
	 * red covers indices 2 to 4 and black resumes at 4.
	 */
	private void setVoteNum(String num) {
		String txt = getString(R.string.vote_has_p_num).replace("@@", num);
		SpannableString ss = new SpannableString(txt);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.RED), 2,
				2 + num.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(Color.BLACK),
				2 + num.length(),
				txt.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_num.setText(ss);
	}

	public void getVoteHttp() {
		JSONObject js = new JSONObject();
		try {
			// The device ID from TelephonyManager is sent under the "ip" key, beside the city
			// number, candidate id and stored credentials.
			js.put("cityNo", FusionCode.CITYNO);
			js.put("voteObjectId", voteObjItem.getId());
			js.put("loginname", Constant.USERNAME);
			js.put("pwd", Constant.PASSWORS);
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String ip = tm.getDeviceId();
			js.put("ip", ip);
		} catch (Exception e) {
			e.printStackTrace();
			dissDialog();
		}

		RequestParams params = new RequestParams();
		// The JSON text travels as one form field named "sign", and "?sign=" is stripped from the
		// URL so nothing goes in the query string.
		params.addBodyParameter("sign", js.toString());
		HttpUtils h = MyApplication.getInstance().getHttpUtils();
		h.send(HttpRequest.HttpMethod.POST,
				Constant.ZXHDVOTE_URL.replace("?sign=", ""), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dissDialog();
						try {
							String str = arg0.result;
							JSONObject jb = new JSONObject(str);
							// 1005 and 1004 show the vote_tip_voted and vote_tip_login messages;
							// 1000 or any other code shows the retry message. A reply that is not
							// JSON or lacks "code" only prints a stack trace, after the dialog is
							// closed.
							if (2000 == jb.getInt("code")) {
								showToast(VoteDetailActivity.this,
										getString(R.string.vote_tip_success));
								isVoteFlag = true;
								// The new count is usrCount plus one, e.g. "15" shows as "16";
								// voteObjItem itself is not updated.
								setVoteNum(String.valueOf(Integer
										.parseInt(voteObjItem.getUsrCount()) + 1));
							} else if (1000 == jb.getInt("code")) {
								showToast(VoteDetailActivity.this,
										getString(R.string.vote_tip_retry));
							} else if (1005 == jb.getInt("code")) {
								showToast(VoteDetailActivity.this,
										getString(R.string.vote_tip_voted));
							} else if (1004 == jb.getInt("code")) {
								showToast(VoteDetailActivity.this,
										getString(R.string.vote_tip_login));
							} else {
								showToast(VoteDetailActivity.this,
										getString(R.string.vote_tip_retry));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissDialog();
						showToast(VoteDetailActivity.this,
								getString(R.string.vote_tip_retry));
					}
				});
	}

	/**
	 * Hands isVoteFlag back under "isVote" with result code 100, then closes.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("isVote", isVoteFlag);
		this.setIntent(intent);
		setResult(100, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) calls back(), so a held key does not repeat it;
		// returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
