/*
 * Lets page scripts drive native navigation through the JS bridge. navigateTo opens an external
 * app, a deep link, or an in-app web page built from a relative path plus query parameters.
 * navigateBack either jumps back to a link target or finishes activities from the top of the
 * shared activity list. Both methods answer on the success callback, using code 1003 for any
 * exception.
 */
package com.torravel.foreign.h5.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsStaticModule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torravel.foreign.h5.view.activity.Html5Activity;
import com.torravel.foreign.web.H5UrlConfig;
import com.torravel.foreign.contract.SyncMarker;
import com.torravel.foreign.web.JsonHelper;
import com.torravel.foreign.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * H5调用原生APP跳转页面
 * **/

public class NavigateModule extends JsStaticModule {
    private SyncMarker navigateModuleListener;
    /**
     * Reused by constructGetParams to turn the string form of the bridge params object into a Gson
     * tree.
     */
    private JsonParser mJsonParser;

    public NavigateModule(SyncMarker listener) {
        navigateModuleListener = listener;
        mJsonParser = new JsonParser();
    }

    /**
     * 跳转原生
     */
    @JSBridgeMethod
    public void navigateTo(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            String url = obj.getString("uri");
            Object params = obj.get("params");
            int replace = obj.getInt("replace");
            int immersion = obj.getInt("immersion");
            String title = obj.getString("defaultTitle");
            int external = obj.getInt("external");
            //外链跳转 1：调用其他APP打开
            if (external == 1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri externalLink = Uri.parse(url);
                intent.setData(externalLink);
                mContext.startActivity(intent);
            } else {
                //内部跳转
                //是否结束当前的界面跳转
                if (replace == 1) {
                    ((Activity) mContext).finish();
                }
                {
                    //塑造link
                    if(url.startsWith("Examplebrand".toLowerCase())){
                        String linkUrl = constructGetParams(url, params);
                        Uri linkUri = Uri.parse(linkUrl);
                        Intent intent = new Intent();
                        intent.setData(linkUri);
                        mContext.startActivity(intent);
                    }else {
                        //拼接请求的Link并拼接参数，http链接保持原样
                        if (!url.startsWith("http")) {
                            // Relative paths get the configured base URL prepended and the params
                            // appended; URLs starting with http are opened unchanged and their
                            // params are not added.
                            url = constructGetParams(H5UrlConfig.Companion.getBaseUrl() + url, params);
                        }

                        mContext.startActivity(Html5Activity.Companion.createIntent(mContext, url, immersion == 1));
                    }
                }
            }
            responseOK(success);
        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

    /**
     * Appends params after a ? as key=value pairs joined by &, encoding each value with
     * Uri.encode; for example, url a/b with {x: "1", y: "c d"} gives a/b?x=1&y=c%20d. A null
     * params leaves the url untouched, and an empty object adds only the ?, which the final
     * substring strips again.
     */
    private String constructGetParams(String url, Object obj) {
        String endUrl = url;
        if (obj != null) {
            //生成参数
            JsonObject object = mJsonParser.parse(obj.toString()).getAsJsonObject();
            // 获取标准的请求参数，
            Map<String, String> params = JsonHelper.INSTANCE.toStringMap(object);
            //添加到URL后面
            endUrl += "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                endUrl += entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&";
            }
            endUrl = endUrl.substring(0, endUrl.length() - 1);
        }
        return endUrl;
    }

    /**
     * 页面关闭
     */
    @JSBridgeMethod
    public void navigateBack(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            String url = obj.getString("url");
            int pageIndex = obj.getInt("index");
            //只识别目标页的URL
            if (!TextUtils.isEmpty(url)) {
                Uri linkUri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setData(linkUri);
                // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity
                // forward and finishes those above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            } else {
                //关闭页面
                pageIndex = (pageIndex == 0)?-1:pageIndex;
                List<Activity> activityList = BaseApplication.activities;
                //关闭的位置index
                int pos = activityList.size() + pageIndex;
               //将需要结束的Activity放入到列表
                List<Activity> willEndActivityList = new ArrayList<>();
                for(int i=pos;i<activityList.size();i++){
                    willEndActivityList.add(activityList.get(i));
                }
                //退出 页面
                for (Activity e: willEndActivityList) {
                    e.finish();
                }
            }
            responseOK(success);
        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

}
