/*
 * Plays the video at the "url" extra in a VideoView with standard media controls, under the "name"
 * extra as title; the back arrow finishes.
 */
package com.torrara.gangzha.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrara.gangzha.ui.base.BaseActivity;

/**
 * 视频播放: plays the "url" extra, titled by the "name" extra.
 */
public class PlayActivityNew extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		initView();
	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.titleTextView)).setText(bundle.getString("name"));
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		VideoView videoView = (VideoView) findViewById(R.id.play_videoview);
		// Attached before playback, so play, pause and seeking are available from the start.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(bundle.getString("url")));
		// Called right away; the VideoView starts once the stream is prepared.
		videoView.start();
	}
}
