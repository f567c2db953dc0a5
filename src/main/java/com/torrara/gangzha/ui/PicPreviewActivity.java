/*
 * Shows a full-screen gallery of images with a page counter and a caption per image, plus a title
 * bar and caption panel that slide away and back. onCreate reads the image names, captions and
 * title from the intent extras. It builds URLs for the pager in initPager and fills the caption
 * views in initContent. The pager's item-change callback updates the counter and caption for the
 * current position. The pager posts messages to topBottomHandler, which alternates between hide
 * and show using showFlag, and setAnimEnd applies the final visibility once each animation
 * finishes.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.BasePagerAdapter;
import com.torrara.gangzha.adapter.GalleryViewPager;
import com.torrara.gangzha.adapter.UrlPagerAdapter;
import com.torrara.gangzha.ui.base.BaseActivity;
import ru.truba.touchgallery.BitmapManager;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.widget.MarqueeText;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片聚焦
 * 
 */
public class PicPreviewActivity extends BaseActivity {
    private GalleryViewPager mViewPager;
    private ImageView img_back;
    private TextView pagenumTextView, contentTextView, titleNameTv;
    
    /**
     * Captions split from the fileContent extra on "###", indexed like the images. Null when no
     * caption text was passed.
     */
    private String[] contents = null;
    
    private RelativeLayout topRelativeLayout, contentRelativeLayout;
    private Animation upHideAnimation, downHideAnimation, downShowAnimation, upShowAnimation;
    /**
     * Number of images, used as the denominator of the page counter.
     */
    private int total;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        // The touch-gallery bitmap cache is pointed at the app's disk cache directory before the
        // pager is built.
        BitmapManager.getInstance().initFilePath(Utility.getDiskCacheDir(MyApplication.context));
        Bundle bundle = getIntent().getExtras();
        String fileList = bundle.getString("filelistitem");
        String fileContent = bundle.getString("fileContent");
        String title = bundle.getString("title");
        ((TextView) findViewById(R.id.pic_title_tv)).setText("图片聚焦");
        initPager(fileList);
        initContent(fileContent, title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        
        downHideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_hide);
        upHideAnimation = AnimationUtils.loadAnimation(this, R.anim.top_hide);
        upShowAnimation = AnimationUtils.loadAnimation(this, R.anim.top_show);
        downShowAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_show);
        
    }
    
    private void initPager(String fileList) {
        String[] urls = null;
        // Image names arrive as one comma-separated string. For example, "a.jpg,b.jpg" gives two
        // pages, BIG_URL + "a.jpg" and BIG_URL + "b.jpg", and a name without commas gives one
        // page.
        if (fileList.indexOf(",") != -1) {
            urls = fileList.split(",");
        } else {
            urls = new String[] {fileList};
        }
        
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < urls.length; i++) {
            items.add(Constant.BIG_URL + urls[i]);
        }
        total = urls.length;
        UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            
            @Override
            public void onItemChange(int currentPosition) {
                // Positions are zero-based, so the second of five images shows "2/5". A position
                // past the end of contents leaves the previous caption in place.
                pagenumTextView.setText((currentPosition + 1) + "/" + total);
                if (contents != null && currentPosition < contents.length) {
                    contentTextView.setText(contents[currentPosition]);
                }
            }
        });
        
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        // Up to three pages on each side of the current one are kept alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setAnimHandler(topBottomHandler);
        
    }
    
    /**
     * The message content is ignored and each message flips the bars. The first message hides them
     * because showFlag starts true.
     */
    private Handler topBottomHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (showFlag) {
                hide();
                showFlag = false;
            } else {
                show();
                showFlag = true;
            }
        };
    };
    
    private void hide() {
        contentRelativeLayout.startAnimation(downHideAnimation);
        topRelativeLayout.startAnimation(upHideAnimation);
        setAnimEnd(downHideAnimation, contentRelativeLayout, false);
        setAnimEnd(upHideAnimation, topRelativeLayout, false);
    }
    
    private void show() {
        contentRelativeLayout.startAnimation(downShowAnimation);
        topRelativeLayout.startAnimation(upShowAnimation);
        setAnimEnd(downShowAnimation, contentRelativeLayout, true);
        setAnimEnd(upShowAnimation, topRelativeLayout, true);
    }
    
    private boolean showFlag = true;
    
    /**
     * Setting a listener replaces any earlier one on the same Animation object, so each hide or
     * show call installs the end action again.
     */
    private void setAnimEnd(Animation animation, final View view, final boolean isShowFlag) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            public void onAnimationEnd(Animation animation) {
                
                // Once the animation ends, the view is left VISIBLE or GONE according to
                // isShowFlag, and the pager's single state is set to false.
                view.clearAnimation();
                view.setVisibility(isShowFlag ? View.VISIBLE : View.GONE);
                mViewPager.setSingleState(false);
            }
        });
    }
    
    private void initContent(String contentsText, String title) {
        
        topRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
        
        contentRelativeLayout = (RelativeLayout) findViewById(R.id.relative_msg);
        ViewGroup.LayoutParams layoutParams = contentRelativeLayout.getLayoutParams();
        // The caption panel takes a fifth of the screen height, e.g. 384 px on a display 1920 px
        // tall.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels / 5.0f);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentRelativeLayout.setLayoutParams(layoutParams);
        
        MarqueeText titleTextView = (MarqueeText) findViewById(R.id.txt_pic_title);
        pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
        contentTextView = (TextView) findViewById(R.id.txt_pic_content);
        
        titleNameTv = (TextView) findViewById(R.id.pic_title_tv);
        titleTextView.setText(title);
        // Captions are optional. Without them, the caption view keeps its layout text and
        // onItemChange skips caption updates.
        if (contentsText != null) {
            contents = contentsText.split("###");
            contentTextView.setText(contents[0]);
        }
    }
}
