/*
 * Shows the completion screen titled "完成". It reads the "op" string from the launching intent and
 * makes either the registration section or the password-reset section visible, and the back icon
 * finishes the activity. initView runs from onCreate after setContentView, because every
 * findViewById call needs the inflated layout.
 */
package com.torrara.gangzha.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.widget.MarqueeText;

public class SuccessActivity extends BaseActivity{
	
	private ImageView backImageView;
	private MarqueeText titleTextView;
	
	private LinearLayout regisLayout,setPSWLayout;
	
	private String op = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		initView();
	}
	
    @Override
    public void initView(){
    	super.initView();
        titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
        titleTextView.setText("完成");
        
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this.clickListener);
        
        regisLayout = (LinearLayout)findViewById(R.id.setpsw_regis_layout);
        setPSWLayout =  (LinearLayout)findViewById(R.id.setpsw_resetpsw_layout);
        // Requires an intent whose extras hold "op"; if the extras or the key are absent, this
        // chained call or the equals below throws a NullPointerException. This local shadows the
        // field of the same name.
        String op = this.getIntent().getExtras().getString("op");
        // "0" reveals the registration layout and "1" the reset layout; any other value leaves
        // both with the visibility the layout gives them.
        if (op.equals("0")) {
        	regisLayout.setVisibility(View.VISIBLE);
		}else if (op.equals("1")) {
			setPSWLayout.setVisibility(View.VISIBLE);
		}
    }
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {
			case R.id.backImageView:
				finish();
				break;
			default: 
				break;
			}
		}
	};
	
}
