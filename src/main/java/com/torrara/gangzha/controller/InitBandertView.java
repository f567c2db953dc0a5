/*
 * Builds a row of indicator-dot ImageViews inside a LinearLayout and highlights one of them.
 * initDotView adds dotsize black dots, then calls updatedot to whiten the current one; callers
 * keep the returned array and call updatedot again whenever the position changes.
 */
package com.torrara.gangzha.controller;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrara.gangzha.ui.R;

public class InitBandertView {
    public ImageView[] initDotView(Context context, LinearLayout group, int dotsize, int curdotpos) {
        ImageView[] dotviews = new ImageView[dotsize];
        for (int i = 0; i < dotviews.length; i++) {
            ImageView im = new ImageView(context);
            im.setPadding(0, 0, 6, 0);
            im.setImageResource(R.drawable.guide_dot_black);
            group.addView(im);
            dotviews[i] = im;
        }
        updatedot(dotviews, curdotpos);
        return dotviews;
    }

    /**
     * If curdotpos is outside 0..length-1, every dot is left black.
     */
    public void updatedot(ImageView[] dotviews, int curdotpos) {
        for (int i = 0; i < dotviews.length; i++) {
            if (curdotpos == i) {
                dotviews[i].setImageResource(R.drawable.guide_dot_white);
            } else {
                dotviews[i].setImageResource(R.drawable.guide_dot_black);
            }
        }
    }
}
