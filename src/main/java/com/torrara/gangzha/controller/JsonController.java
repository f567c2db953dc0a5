/*
 * Turns server JSON response strings into entity objects for the app's screens. Most methods
 * follow one pattern: Gson parses the string into one entity class, and the entity is returned
 * only when its code equals "2000". Any other code returns its msg string, and any exception
 * returns the string "fail", so callers must check the type of the returned Object. getWeatherInfo
 * and getNotifyInfo skip the code check, getOpenImagUrl builds an image URL from the first element
 * of an "obj" array, and getScreenInfo parses by hand with org.json into a ScreenEntity.
 */
package com.torrara.gangzha.controller;

import android.content.Context;
import android.text.TextUtils;

import com.torrara.gangzha.entity.jsonentity.AdvEntity;
import com.torrara.gangzha.entity.jsonentity.CollectListEntity;
import com.torrara.gangzha.entity.jsonentity.CommentListInfo;
import com.torrara.gangzha.entity.jsonentity.FigureDetailEntity;
import com.torrara.gangzha.entity.jsonentity.HeadlinesEntity;
import com.torrara.gangzha.entity.jsonentity.InteractionDetailEntity;
import com.torrara.gangzha.entity.jsonentity.InteractionEntity;
import com.torrara.gangzha.entity.jsonentity.NewDetailEntity;
import com.torrara.gangzha.entity.jsonentity.NotifyEntity;
import com.torrara.gangzha.entity.jsonentity.PicListEntity;
import com.torrara.gangzha.entity.jsonentity.ReleasetListEntity;
import com.torrara.gangzha.entity.jsonentity.ReviewListEntity;
import com.torrara.gangzha.entity.jsonentity.ScreenEntity;
import com.torrara.gangzha.entity.jsonentity.ScreenObj;
import com.torrara.gangzha.entity.jsonentity.TableEntity;
import com.torrara.gangzha.entity.jsonentity.VoteEntity;
import com.torrara.gangzha.entity.jsonentity.WeatherEntity;
import com.torrara.gangzha.entity.jsonentity.seminar.SeminarEntityFirst;
import com.torrara.gangzha.util.LogUtil;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制列表显示的数据 请求什么数据显示获取什么数据
 */
public class JsonController {

    /**
     * Log tag for most methods here; getFaBuCommentList logs under "XY" instead.
     */
    public static final String TAG = JsonController.class.getName();

    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only way to get an instance.
     */
    private static JsonController uniqueInstance = null;

    private JsonController() {

    }

    public static JsonController getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new JsonController();
        }
        return uniqueInstance;
    }

    /**
     * 获取天气数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getWeatherInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getWeatherInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            // Nothing checks the code: any parsed WeatherEntity is returned as it is, and a
            // failure gives null rather than the "fail" string most siblings use.
            object = gson.fromJson(json, WeatherEntity.class);
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    /**
     * 获取评论列表数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getFaBuCommentList(Context context, String json) {
        Object object = null;
        try {
            // Logs the full raw response under the "XY" tag, not under TAG.
            LogUtil.i("XY", "----getFaBuCommentList------->" + json);
            Gson gson = new GsonBuilder().create();
            CommentListInfo info = gson.fromJson(json, CommentListInfo.class);
            object = info;
            // A null entity or a null code makes this line throw, and the catch below then returns
            // "fail" rather than a server message.
            if (!info.getCode().equals("2000")) {
                object = info.getMsg();
            }
        } catch (Exception e) {
            // The stack trace is printed before the generic "fail" is returned, so the real parse
            // error shows only in the log.
            e.printStackTrace();
            object = "fail";
        }
        return object;
    }

    /**
     * 获取开机图片的地址
     *
     * @param json
     * @return
     */
    public String getOpenImagUrl(String json) {
        // Stays null unless every check below passes, so null means there is no usable image URL.
        String temp = null;
        try {
            JSONObject jo = new JSONObject(json);
            // Here the code is read as an int, whereas the Gson-based methods compare it with the
            // string "2000".
            if (jo.has("code") && jo.getInt("code") == 2000) {
                if (jo.has("obj")) {
                    JSONArray ja = jo.getJSONArray("obj");
                    // Only element 0 of obj is used; any further elements are ignored.
                    if (ja.length() >= 1) {
                        JSONObject subJO = ja.getJSONObject(0);
                        StringBuffer sb = new StringBuffer();
                        boolean flag = false;
                        boolean flag2 = false;
                        // For example, with image_resolution "r" and image_address "a.png" the
                        // result is SERVER_URL_NOAPI + "apk_conf/city_" + CITYNO +
                        // "/02/images/r/a.png".
                        sb.append(Constant.SERVER_URL_NOAPI).append("apk_conf/city_").append(FusionCode.CITYNO).append("/02/images/");
                        if (subJO.has("image_resolution")) {
                            sb.append(subJO.getString("image_resolution")).append("/");
                            flag = true;
                        }
                        if (subJO.has("image_address")) {
                            sb.append(subJO.getString("image_address"));
                            flag2 = true;
                        }

                        // Both keys are required; with only one present, the partly built URL is
                        // dropped and null is returned.
                        if (flag && flag2) {
                            temp = sb.toString();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 获取广告数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getAdvInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getAdvInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            AdvEntity entity = gson.fromJson(json, AdvEntity.class);
            object = entity;
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            // The exception is not printed here; the caller only sees "fail".
            object = "fail";
        }
        return object;
    }

    /**
     * 获取专题数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getSeminarInfoTest(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getSeminarInfoTest------->" + json);
            Gson gson = new GsonBuilder().create();
            // The top-level code and msg are read from SeminarEntityFirst, and the same "2000"
            // rule decides between the entity and the message.
            SeminarEntityFirst entity = gson.fromJson(json,
                    SeminarEntityFirst.class);
            object = entity;
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = "fail";
        }
        return object;
    }

    /**
     * 获取列表数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getPicListEntityInfo(Context context, String json) {
        Object object = null;
        try {
            // Logged under the getInteractionInfo label, which getVoteInfo and getInteractionInfo
            // also use, although this parses a PicListEntity.
            LogUtil.i(TAG, "----getInteractionInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            PicListEntity entity = gson.fromJson(json, PicListEntity.class);
            object = entity;
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = "fail";
        }
        return object;
    }

    /**
     * 获取头条列表数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getHeadlinesInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getHeadlinesInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            HeadlinesEntity entity = gson.fromJson(json, HeadlinesEntity.class);
            object = entity;
            // A response whose code is missing gets a null code, and then this line throws and the
            // caller gets "fail".
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取图文图列表数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getTableInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getTableInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            // TableEntity follows the same contract as the other entity parsers: the entity for
            // code "2000", msg for any other code, "fail" on an exception.
            TableEntity entity = gson.fromJson(json, TableEntity.class);
            object = entity;
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取最新的列表数据
     *
     * @param context
     * @param json
     * @return
     */
    public ScreenEntity getScreenInfo(Context context, String json) {

        // Stays null for a null or empty json and is set back to null on any JSONException. A
        // non-null result therefore always has code, msg and both lists set, though the lists may
        // be empty.
        ScreenEntity screenEntity = null;
        List<ScreenObj> obj = new ArrayList<ScreenObj>();
        List<ScreenObj> top = new ArrayList<ScreenObj>();

        // Default to empty strings, so a response without code or msg still gives an entity rather
        // than null.
        String code = "";
        String msg = "";
        LogUtil.i(TAG, "----getScreenInfo------->" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                screenEntity = new ScreenEntity();
                JSONObject dataJson = new JSONObject(json);
                if (dataJson.has("code")) {
                    code = dataJson.getString("code");
                }
                if (dataJson.has("msg")) {
                    msg = dataJson.getString("msg");
                }

                if (dataJson.has("obj")) {
                    // "obj" is read with getString and parsed again, so it may be a nested object
                    // or a string that holds JSON object text.
                    JSONObject jsonObj = new JSONObject(
                            dataJson.getString("obj"));
                    if (jsonObj != null) {
                        // Throws when "list" is missing or is not an array, and that makes the
                        // whole result null instead of an empty list.
                        JSONArray listArray = jsonObj.getJSONArray("list");
                        // Example: {"code":"2000","msg":"ok","obj":{"list":[],"top":[{...}]}}
                        // gives an entity with both lists empty, because top is read only inside
                        // this branch.
                        if (listArray != null && listArray.length() > 0) {
                            for (int k = 0; k < listArray.length(); k++) {
                                ScreenObj screenObj = new ScreenObj();
                                JSONObject item = listArray.getJSONObject(k);
                                // Each of these keys is required, and a missing one throws and
                                // discards every item already parsed. In list items only
                                // originalpic and video may be absent.
                                screenObj.columnid = item.getString("columnid");
                                screenObj.ctime = item.getString("ctime");
                                screenObj.id = item.getString("id");
                                screenObj.isClick = item.getString("isClick");
                                screenObj.isHot = item.getString("isHot");
                                screenObj.isTj = item.getString("isTj");
                                screenObj.iscollect = item.getString("iscollect");
                                if (item.has("originalpic")) {
                                    screenObj.originalpic = item
                                            .getString("originalpic");
                                }
                                screenObj.smallpic = item.getString("smallpic");
                                screenObj.summary = item.getString("summary");
                                screenObj.title = item.getString("title");
                                if (item.has("video")) {
                                    screenObj.video = item.getString("video");
                                }
                                obj.add(screenObj);
                            }

                            // 置顶条目只在列表非空时解析
                            JSONArray topArray = jsonObj.getJSONArray("top");
                            // "top" must exist whenever list is non-empty; otherwise getJSONArray
                            // above throws and the result is null.
                            if (topArray != null && topArray.length() > 0) {
                                for (int k = 0; k < topArray.length(); k++) {
                                    ScreenObj screenObj = new ScreenObj();
                                    JSONObject topjson = topArray.getJSONObject(k);
                                    screenObj.columnid = topjson.getString("columnid");
                                    screenObj.ctime = topjson.getString("ctime");
                                    screenObj.id = topjson.getString("id");
                                    screenObj.isClick = topjson.getString("isClick");
                                    screenObj.isHot = topjson.getString("isHot");
                                    screenObj.isTj = topjson.getString("isTj");
                                    screenObj.iscollect = topjson.getString("iscollect");
                                    // Unlike list items, top items must carry originalpic and
                                    // video; a top item without either makes the whole result
                                    // null.
                                    screenObj.originalpic = topjson
                                            .getString("originalpic");
                                    screenObj.smallpic = topjson.getString("smallpic");
                                    screenObj.summary = topjson.getString("summary");
                                    screenObj.title = topjson.getString("title");
                                    screenObj.video = topjson.getString("video");
                                    top.add(screenObj);
                                }
                            }
                        }
                    }
                }
                // Also reached when obj is absent or list is empty; obj and top are then the empty
                // lists made at the start.
                screenEntity.code = code;
                screenEntity.msg = msg;
                screenEntity.obj = obj;
                screenEntity.top = top;
            } catch (JSONException e) {
                e.printStackTrace();
                screenEntity = null;
            }
        }

        return screenEntity;
    }

    /**
     * 获取列表数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getInteractionInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getInteractionInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            InteractionEntity entity = gson.fromJson(json, InteractionEntity.class);
            object = entity;
            // The code comparison is a String equals, so a numeric 2000 in the JSON has to be read
            // by Gson into a String field for this check to pass.
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取投票数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getVoteInfo(Context context, String json) {
        Object object = null;
        try {
            // Logged under the getInteractionInfo label, although this parses a VoteEntity.
            LogUtil.i(TAG, "----getInteractionInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            VoteEntity entity = gson.fromJson(json, VoteEntity.class);
            object = entity;
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            // Prints the stack trace before returning "fail", as getFaBuCommentList and
            // getPicListEntityInfo also do.
            e.printStackTrace();
            object = "fail";
        }
        return object;
    }

    /**
     * 获取互动详情数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getInteractionDetailInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getInteractionDetailInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            InteractionDetailEntity entity = gson.fromJson(json,
                    InteractionDetailEntity.class);
            object = entity;
            // On a code other than "2000" the caller gets the server's msg text, which may itself
            // be null if the response has no msg.
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取新闻详情数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getNewDetailInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getNewDetailInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            NewDetailEntity entity = gson.fromJson(json, NewDetailEntity.class);
            object = entity;
            // The caller tells the three outcomes apart by type: a NewDetailEntity for success, or
            // a String that is either the server message or "fail".
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取收藏列表数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getCollectLisInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getCollectLisInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            CollectListEntity entity = gson.fromJson(json, CollectListEntity.class);
            object = entity;
            // Same rule as the other list parsers; an empty collection list with code "2000" is
            // still returned as an entity.
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取历史浏览数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getReviewLisInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getReviewLisInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            // Exceptions, including a null entity from Gson, are turned into "fail" without being
            // logged.
            ReviewListEntity entity = gson.fromJson(json, ReviewListEntity.class);
            object = entity;
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取推送的数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getNotifyInfo(Context context, String json) {
        Object object = null;
        try {
            LogUtil.i(TAG, "----getNotifyInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            // No code check: whatever NotifyEntity Gson produces is returned, even when its code
            // is not "2000".
            NotifyEntity notify = gson.fromJson(json, NotifyEntity.class);
            object = notify;
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取发布列表数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getReleasetListInfo(Context context, String json) {
        Object object = null;
        try {
            // Logged under the getReviewLisInfo label, although this parses a ReleasetListEntity.
            LogUtil.i(TAG, "----getReviewLisInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            ReleasetListEntity entity = gson.fromJson(json,
                    ReleasetListEntity.class);
            object = entity;
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

    /**
     * 获取详情数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getFigureDetailInfo(Context context, String json) {
        Object object = null;
        try {
            // Logged under the getNewDetailInfo label, although this parses a FigureDetailEntity.
            LogUtil.i(TAG, "----getNewDetailInfo------->" + json);
            Gson gson = new GsonBuilder().create();
            FigureDetailEntity entity = gson.fromJson(json, FigureDetailEntity.class);
            object = entity;
            // The entity is returned only for code "2000"; otherwise its msg is returned, and a
            // thrown exception yields "fail".
            if (!entity.getCode().equals("2000")) {
                object = entity.getMsg();
            }
        } catch (Exception e) {
            object = "fail";
        }
        return object;
    }

}
