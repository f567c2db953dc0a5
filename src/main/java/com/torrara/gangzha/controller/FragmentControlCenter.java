/*
 * Keeps one FragmentModel per menu screen in a process-wide singleton, so each screen's fragment
 * is built once and then reused. Each typed getter looks up its FragmentBuilder key in the map. On
 * a miss it asks the matching FragmentBuilder factory for a new title-plus-fragment pair, stores
 * it and returns it, and later calls get that same stored object whatever Context they pass.
 * getFragmentModel and addFragmentModel read and write the same map by any string id, so a model
 * added under a builder key is what the typed getter then returns.
 */
package com.torrara.gangzha.controller;

import android.content.Context;

import com.torrara.gangzha.fragment.HeadlinesFragment;
import com.torrara.gangzha.fragment.InteractionFragment;
import com.torrara.gangzha.fragment.ReleaseFragment;
import com.torrara.gangzha.fragment.ServiceFragment;
import com.torrara.gangzha.fragment.VideoFragment;
import com.torrara.gangzha.ui.NewFragment;
import com.torrara.gangzha.ui.R;

import java.util.HashMap;
import java.util.Map;

public class FragmentControlCenter {

    /**
     * Assigned by the first getInstance call and then kept for the life of the process.
     */
    private static FragmentControlCenter instance;
    /**
     * Keys are FragmentBuilder's string constants or any id given to addFragmentModel; nothing in
     * this class removes an entry, so a model lives until it is overwritten.
     */
    private Map<String, FragmentModel> mFragmentModelMaps;

    private FragmentControlCenter(Context context) {
        mFragmentModelMaps = new HashMap<String, FragmentModel>();
    }

    /**
     * 单例
     *
     * @param context
     * @return
     */
    public static synchronized FragmentControlCenter getInstance(Context context) {
        // The method is synchronized, so two threads calling at once cannot both see null and each
        // build an instance. Only the first caller's Context reaches the constructor; later
        // contexts are ignored here.
        if (instance == null) {
            instance = new FragmentControlCenter(context);
        }
        return instance;
    }

    /**
     * Get-or-build: a null from the map triggers getTTTJModel and a put under FRAGMENT_TTTJ, so
     * the HeadlinesFragment is created only once. A null stored under that key through
     * addFragmentModel is also treated as a miss and rebuilt.
     */
    public FragmentModel getTTTJFragmentModel(Context context) {
        FragmentModel fragment = mFragmentModelMaps.get(FragmentBuilder.FRAGMENT_TTTJ);
        if (fragment == null) {
            fragment = FragmentBuilder.getTTTJModel(context);
            mFragmentModelMaps.put(FragmentBuilder.FRAGMENT_TTTJ, fragment);
        }
        return fragment;
    }

    /**
     * Same pattern as the other getters. The context matters only on the first call, when the
     * builder reads the menu title from it.
     */
    public FragmentModel getXWZXFragmentModel(Context context) {
        FragmentModel fragment = mFragmentModelMaps.get(FragmentBuilder.FRAGMENT_XWZX);
        if (fragment == null) {
            fragment = FragmentBuilder.getXWZXFragmentModel(context);
            mFragmentModelMaps.put(FragmentBuilder.FRAGMENT_XWZX, fragment);
        }
        return fragment;
    }

    /**
     * The builder method here is getWDGZModel, not a ...FragmentModel name; the cache key is still
     * FRAGMENT_WDGZ.
     */
    public FragmentModel getWDGZFragmentModel(Context context) {
        FragmentModel fragment = mFragmentModelMaps.get(FragmentBuilder.FRAGMENT_WDGZ);
        if (fragment == null) {
            fragment = FragmentBuilder.getWDGZModel(context);
            mFragmentModelMaps.put(FragmentBuilder.FRAGMENT_WDGZ, fragment);
        }
        return fragment;
    }

    public FragmentModel getWSCFragmentModel(Context context) {
        FragmentModel fragment = mFragmentModelMaps.get(FragmentBuilder.FRAGMENT_WSC);
        if (fragment == null) {
            fragment = FragmentBuilder.getWSCFragmentModel(context);
            mFragmentModelMaps.put(FragmentBuilder.FRAGMENT_WSC, fragment);
        }
        return fragment;
    }

    public FragmentModel getBMFWFragmentModel(Context context) {
        FragmentModel fragment = mFragmentModelMaps.get(FragmentBuilder.FRAGMENT_BMFW);
        if (fragment == null) {
            fragment = FragmentBuilder.getBMFWFragmentModel(context);
            mFragmentModelMaps.put(FragmentBuilder.FRAGMENT_BMFW, fragment);
        }
        return fragment;
    }

    public FragmentModel getBDJFragmentModel(Context context) {
        FragmentModel fragment = mFragmentModelMaps.get(FragmentBuilder.FRAGMENT_BDJ);
        if (fragment == null) {
            fragment = FragmentBuilder.getBDJFragmentModel(context);
            mFragmentModelMaps.put(FragmentBuilder.FRAGMENT_BDJ, fragment);
        }
        return fragment;
    }

    public FragmentModel getZXHDFragmentModel(Context context) {
        FragmentModel fragment = mFragmentModelMaps.get(FragmentBuilder.FRAGMENT_ZXHD);
        if (fragment == null) {
            fragment = FragmentBuilder.getZXHDFragmentModel(context);
            mFragmentModelMaps.put(FragmentBuilder.FRAGMENT_ZXHD, fragment);
        }
        return fragment;
    }

    /**
     * The release model is cached under NEW_RELEASE, the one key without the FRAGMENT_ prefix.
     */
    public FragmentModel getReleaseFragmentModel(Context context) {
        FragmentModel fragment = mFragmentModelMaps.get(FragmentBuilder.NEW_RELEASE);
        if (fragment == null) {
            fragment = FragmentBuilder.getReleaseFragmentModel(context);
            mFragmentModelMaps.put(FragmentBuilder.NEW_RELEASE, fragment);
        }
        return fragment;
    }

    /**
     * Returns null for an id that no getter and no addFragmentModel call has stored yet; this
     * method never builds a model.
     */
    public FragmentModel getFragmentModel(String fragmentid) {
        return mFragmentModelMaps.get(fragmentid);
    }

    /**
     * Replaces any earlier entry for the id, including one made by a typed getter, which from then
     * on returns this model instead.
     */
    public void addFragmentModel(String fragmentid, FragmentModel fragment) {
        mFragmentModelMaps.put(fragmentid, fragment);
    }

    /**
     * Static factories that return a new FragmentModel and a new fragment on every call; reuse
     * comes only from the outer class's map.
     */
    public static class FragmentBuilder {
        public static final String FRAGMENT_TTTJ = "FRAGMENT_TTTJ"; // 头条推荐
        public static final String FRAGMENT_XWZX = "FRAGMENT_XWZX"; // 新闻资讯
        public static final String FRAGMENT_WDGZ = "FRAGMENT_WDGZ"; // 我的港闸
        public static final String FRAGMENT_WSC = "FRAGMENT_WSC"; // 微视窗
        public static final String FRAGMENT_BMFW = "FRAGMENT_BMFW"; // 便民服务
        public static final String FRAGMENT_BDJ = "FRAGMENT_BDJ"; // 办地价
        public static final String FRAGMENT_ZXHD = "FRAGMENT_ZXHD";
        public static final String NEW_RELEASE = "NEW_RELEASE";

        public static FragmentModel getTTTJModel(Context context) {
            // The same resource string is used as the model title, so a menu entry and its screen
            // show the same text.
            String title = context.getString(R.string.main_left_menu_tttj);
            HeadlinesFragment fragment = new HeadlinesFragment();
            FragmentModel fragmentModel = new FragmentModel(title, fragment);
            return fragmentModel;
        }

        public static FragmentModel getXWZXFragmentModel(Context context) {
            String title = context.getString(R.string.main_left_menu_xwzx);
            // XWZX, WDGZ and BDJ all use NewFragment and differ only in the fixed string passed
            // first and in the title.
            NewFragment fragment = new NewFragment("2021", title);
            FragmentModel fragmentModel = new FragmentModel(title, fragment);
            return fragmentModel;
        }

        public static FragmentModel getWDGZModel(Context context) {
            String title = context.getString(R.string.main_left_menu_wdgz);
            NewFragment fragment = new NewFragment("2024", title);
            FragmentModel fragmentModel = new FragmentModel(title, fragment);
            return fragmentModel;
        }

        public static FragmentModel getWSCFragmentModel(Context context) {
            String title = context.getString(R.string.main_left_menu_wsc);
            VideoFragment fragment = new VideoFragment();
            FragmentModel fragmentModel = new FragmentModel(title, fragment);
            return fragmentModel;
        }

        public static FragmentModel getBDJFragmentModel(Context context) {
            String title = context.getString(R.string.main_left_menu_bdj);
            NewFragment fragment = new NewFragment("2023", title);
            FragmentModel fragmentModel = new FragmentModel(title, fragment);
            return fragmentModel;
        }

        public static FragmentModel getBMFWFragmentModel(Context context) {
            String title = context.getString(R.string.main_left_menu_bmfw);
            ServiceFragment fragment = new ServiceFragment();
            FragmentModel fragmentModel = new FragmentModel(title, fragment);
            return fragmentModel;
        }

        public static FragmentModel getZXHDFragmentModel(Context context) {
            String title = context.getString(R.string.main_left_menu_zxhd);
            InteractionFragment fragment = new InteractionFragment();
            FragmentModel fragmentModel = new FragmentModel(title, fragment);
            return fragmentModel;
        }

        public static FragmentModel getReleaseFragmentModel(Context context) {
            // This title is a literal, not a string resource, so this builder never reads the
            // context.
            String title = "微发布";
            ReleaseFragment fragment = new ReleaseFragment();
            FragmentModel fragmentModel = new FragmentModel(title, fragment);
            return fragmentModel;
        }
    }

}
