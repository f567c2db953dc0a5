/*
 * Drives automatic paging of a dot indicator: on each Timer tick it sends the next dot index to a
 * Handler as the what value of an empty message. autoShow replaces any scheduled task and creates
 * a Timer when none was passed in, which stopAutoShow later cancels. setCurdotpos lets the caller
 * move the current position.
 */
package com.torrara.gangzha.controller;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public  class AutoShowPager {
	private Handler handler;
	private boolean right;// 当前是否向右轮播
	/**
	 * Written by the timer thread in run and by setCurdotpos on the caller's thread; volatile
	 * makes each write visible to the other thread.
	 */
	private volatile int curdotpos;
	private int dotsize;

	private TimerTask task;
	private Timer timer;
	private boolean ownTimer;// the Timer was created by autoShow()
	private int i = 0;// 计数器
	private long time;// 定时器轮循时间

	public AutoShowPager(Handler handler, Timer timer, boolean right,
			int curdotpos, int dotsize, long time) {
		this.timer = timer;// 定时器

		this.handler = handler;
		this.right = right;
		this.curdotpos = curdotpos;
		this.dotsize = dotsize;
		// A non-positive time falls back to 4000 ms, used as both the first delay and the period.
		if (time <= 0) {
			this.time = 4000;
		} else {
			this.time = time;
		}
	}

	public void autoShow() {

		if (timer == null) {
			timer = new Timer();
			ownTimer = true;
		}

		if (task != null) {
			task.cancel();
		}

		task = new TimerTask() {
			@Override
			public void run() {

				// Trace with dotsize 3, starting at 0 with right true: the ticks send 1, 2, then 0
				// (curdotpos = i++ with i at 0), then 1, 2, 0 again, so the index wraps around in
				// practice.
				if (right) {
					if (curdotpos == dotsize - 1) {
						curdotpos = i++;
						right = false;
					} else {
						i = 0;
						curdotpos++;
						right = true;
					}
				} else {
					if (curdotpos == 0) {
						i = 0;
						curdotpos = (curdotpos + 1) % dotsize;
						right = true;
					} else {
						curdotpos = i++ % dotsize;
						right = false;
					}

				}
				handler.sendEmptyMessage(curdotpos);
			}
		};
		timer.schedule(task, time, time);// 自动播放

	}

	protected void stopAutoShow() {
		if (task != null) {
			task.cancel();
		}
		// A Timer of its own is cancelled with its thread; the next autoShow() creates another.
		if (ownTimer) {
			timer.cancel();
			timer = null;
			ownTimer = false;
		}
	}

	public void setCurdotpos(int curdotpos) {
		this.curdotpos = curdotpos;
	}

}
