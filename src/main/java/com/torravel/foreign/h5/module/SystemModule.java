/*
 * Answers page-script queries about the device and app, and relays HTTP requests from the page to
 * the app's API. getSystemInfo gathers screen metrics, OS, model, login state and language into
 * one JSON reply. sendHttpReq picks a base URL by protocol version, subscribes to ApiClient and
 * answers the bridge callback asynchronously from the subscriber. The other methods read their
 * arguments and either reply OK or report an error code: 1003 for most failures and 1301 for the
 * third-party app calls.
 */
package com.torravel.foreign.h5.module;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import app.base.ui.ProgressSubscriber;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsStaticModule;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.measure.view.UiContract;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.hybrid.api.ApiClient;
import com.dravanex.jsbridge.model.ShareBean;
import com.yolanda.health.qnbaselibrary.utils.ScreenUtils;

import org.json.JSONObject;

/**
 * H5调用原生APP得到系统相关信息
 * **/

public class SystemModule extends JsStaticModule {
    private Context mContext;
    private UserRepository mUserRepository;
    private String TAG = "SystemModule";
    public SystemModule(Context context) {
        this.mContext = context;
        mUserRepository = new UserRepository();
    }

    /**
     * 获取设备信息
     */
    @JSBridgeMethod
    public void getSystemInfo(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            // Sizes come from the display metrics in physical pixels; the window height is the
            // screen height minus the status bar, so with heightPixels 2400 and a 72 px status bar
            // the reply gives windowHeight 2328.
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int windowsWidth = dm.widthPixels;
            int windowsHeight = dm.heightPixels;
            float pixelRatio = dm.density;
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pixelRatio", pixelRatio);
            jsonObject.put("screenWidth", windowsWidth);
            jsonObject.put("screenHeight", windowsHeight);
            // Window width equals screen width; only the height is reduced.
            jsonObject.put("windowWidth", windowsWidth);
            jsonObject.put("windowHeight", windowsHeight - statusBarHeight);
            //状态高度转化为dp
            jsonObject.put("statusBarHeight", statusBarHeight/pixelRatio);
            //底部导航高度 默认手机38dp
            jsonObject.put("navigationBarHeight", 38);
            jsonObject.put("platform", "android");
            // Joins the release string and the API level, so release 11 on API 30 gives 11_30.
            jsonObject.put("system_type", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
            // Falls back to PC when the build model is null.
            String phoneType = Build.MODEL == null ? "PC" : Build.MODEL;
            jsonObject.put("cellphone_type", phoneType);
            jsonObject.put("app_id", "Examplebrand");
            jsonObject.put("app_revision", "1.3.5");
            // The login flag comes from the repository created in the constructor: 1 when a local
            // user exists, otherwise 0.
            jsonObject.put("is_login", mUserRepository.hasLocalUser() ? 1 : 0);
            // The language is looked up from the stored setting, with an empty string passed as
            // the default, and the reply uses its code and the country of its locale.
            UiContract.LanguageType languageType = UiContract.LanguageType.fromCode(SettingsStore.getInstance().getStringFrom("sp_key_system_language", "", true));
            jsonObject.put("lang", languageType.code);
            jsonObject.put("country", languageType.locale.getCountry());
            jsonObject.put("jsbridge_version", "1");
            responseOK(success, jsonObject);
        } catch (Exception e) {
            Log.d("getSystemInfo", "e---" + e.getLocalizedMessage()) ;
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

    /**
     * 查询第三方应用状态（未实现）
     */
    @JSBridgeMethod
    public void getThirdAppStatus(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            String packageName = obj.getString("type");
            JsonObject jsonObject = new JsonObject();
        } catch (Exception e) {
            // Failures here are reported with 1301 rather than 1003.
            responseError(success, 1301);
        }
    }


    /**
     * 连接第三方应用（未实现）
     */
    @JSBridgeMethod
    public void connectThirdApp(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            String deepLink = obj.getString("type");
            int extra = obj.getInt("enable");

        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1301);
        }
    }

    @JSBridgeMethod
    public void share(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            int type = obj.getInt("content_type");
            String title = obj.getString("title");
            String content = obj.getString("content");
            String httpUrl = obj.getString("img");

            //分享参数
            ShareBean shareBean = new ShareBean();
            shareBean.setType(type);
            shareBean.setTitle(title);
            shareBean.setContent(content);
            shareBean.setThumb(httpUrl);
        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

    /**
     * h5监听原生生命周期变化
     * **/
    @JSBridgeMethod
    public void registerLifeCycleEvent(JBMap obj, JBCallback success, JBCallback fail){
        try {
            JBCallback onResume = obj.getCallback("onResume");
            JBCallback onPause = obj.getCallback("onPause");
            JBCallback onDestroy = obj.getCallback("onDestroy");

            responseOK(success);
        }catch (Exception e){
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

    @JSBridgeMethod
    public void showAppMarket(JBMap obj, JBCallback success, JBCallback fail){
       try {
           // Replies with success and does nothing else.
           responseOK(success);
       }catch (Exception e){
           e.printStackTrace();
           responseError(success, 1003);
       }
    }

    /**
     * 发送HTTP请求
     * **/
    @JSBridgeMethod
    public void sendHttpReq(JBMap map, JBCallback callback, JBCallback fail){
       try {
           String method = map.getString("method");
           String path = map.getString("path");
           int protocol = map.getInt("version");
           String url = "";

           // params must arrive as an org.json JSONObject; any other type throws
           // ClassCastException and the call ends with 1003.
           JSONObject params = (JSONObject) map.get("params");
           int animationType = map.getInt("animationType");
           int showTipWhenError = map.getInt("showTipWhenError");
           // Versions 2 and 3 put the v2 or v3 API base URL in front of path; any other version
           // leaves url as an empty string.
           switch (protocol){
               case 2:
                   url = AppConfig.apiV2BaseUrl + path;
                   break;
               case 3:
                   url = AppConfig.apiV3BaseUrl + path;
               default:
                   break;
           }
           // animationType 0 sends the request with a DataSubscriber and 1 with a
           // ProgressSubscriber bound to the context; any other value sends nothing and never
           // calls back.
           switch (animationType){
               case 0:{
                   ApiClient.INSTANCE.request(method,url,params).subscribe(new DataSubscriber<JsonObject>(){
                       @Override
                       public void onError(Throwable e) {
                           super.onError(e);
                           DebugLog.logDebug(TAG, "错误返回-----" + e.getLocalizedMessage());
                           //报错之后返回错误信息
                           responseError(callback, 1003);
                           // When showTipWhenError is 0, the error message is also shown in a
                           // toast, using an empty string when the message is null.
                           if (showTipWhenError == 0){
                               ToastUtil.showToast(mContext, e.getLocalizedMessage() == null ? "" : e.getLocalizedMessage());
                           }
                       }
                       @Override
                       public void onNext(JsonObject jsonObject){
                           super.onNext(jsonObject);
                           DebugLog.logDebug(TAG, "成功返回--------" + jsonObject.toString());
                           //调用回调
                           responseOK(callback,jsonObject);
                       }
                   });
               }break;
               case 1:{
                   ApiClient.INSTANCE.request(method,url,params).subscribe(new ProgressSubscriber<JsonObject>(mContext){
                       @Override
                       public void onError(Throwable e) {
                           super.onError(e);
                           DebugLog.logDebug(TAG, "错误返回-----" + e.getLocalizedMessage());
                           // Same handling as the animationType 0 branch; only the subscriber type
                           // differs.
                           responseError(callback, 1003);
                           if (showTipWhenError == 0){
                               ToastUtil.showToast(mContext, e.getLocalizedMessage() == null ? "" : e.getLocalizedMessage());
                           }
                       }
                       @Override
                       public void onNext(JsonObject jsonObject){
                           super.onNext(jsonObject);
                           DebugLog.logDebug(TAG, "成功返回--------" + jsonObject.toString());
                           //调用回调
                           responseOK(callback,jsonObject);
                       }
                   });
               }break;
           }
       }catch (Exception e){
            Log.d("sendHttpReq","e---" + e.getLocalizedMessage());
           e.printStackTrace();
           responseError(callback, 1003);
       }
    }
}
