/*
 * Exposes storage, image and clipboard calls to page scripts over the JS bridge. Each method reads
 * its arguments from the JBMap and answers on the success callback with error 1003 when a required
 * argument is empty or an exception is thrown. Of these methods, only saveToClipboard writes data
 * and reports success.
 */
package com.torravel.foreign.h5.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsStaticModule;

/**
 * h5得到原生APP数据存储
 * **/

public class StorageModule extends JsStaticModule {
    private Context mContext;

    public StorageModule(Context context) {
        this.mContext = context;
    }


    /**
     * 读取本地数据
     */
    @JSBridgeMethod
    public void getStorage(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            String key = obj.getString("key");
            String userId = obj.getString("user_id");
            // A null or empty key is rejected with 1003; a non-empty key returns without calling
            // either callback.
            if (TextUtils.isEmpty(key)) {
                responseError(success, 1003);
            } else {
                //读取尚未实现，不返回结果
                if (!TextUtils.isEmpty(userId)) {
                } else {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

    /**
     * 保存本地存储
     */
    @JSBridgeMethod
    public void setStorage(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            String key = obj.getString("key");
            Object data = obj.get("data");
            String userId = obj.getString("user_id");
            // setStorage needs both a key and a non-null data value; if either is missing, the
            // call answers 1003.
            if (TextUtils.isEmpty(key) || data == null) {
                responseError(success, 1003);
            } else {
                //保存尚未实现，不返回结果
                if (!TextUtils.isEmpty(userId)) {
                } else {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

    /**
     * 移除对应key 值
     */
    @JSBridgeMethod
    public void removeStorage(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            String key = obj.getString("key");
            String userId = obj.getString("user_id");
            // removeStorage applies the same key check as getStorage.
            if (TextUtils.isEmpty(key)) {
                responseError(success, 1003);
            } else {
                //移除尚未实现，不返回结果
                if (!TextUtils.isEmpty(userId)) {
                } else {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

    /**
     * 保存图片
     */
    @JSBridgeMethod
    public void saveImage(JBMap obj, JBCallback success, JBCallback fail) {
        try {
            // The single data string is wrapped in a one-element array, and only an empty value
            // produces a response, which is error 1003.
            String[] images = new String[]{obj.getString("data")};
            if (TextUtils.isEmpty(images[0])) {
                responseError(success, 1003);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1003);
        }
    }

    /**
     * 保存到剪切板
     */
    @JSBridgeMethod
    public void saveToClipboard(JBMap obj, JBCallback success, JBCallback fail) {
        try {
           String content = obj.getString("content");
            // Null or empty content is rejected with 1003 before the clipboard service is touched.
            if (TextUtils.isEmpty(content)) {
                responseError(success, 1003);
            } else {

                // The text goes on the system clipboard as plain-text ClipData labelled "Label",
                // replacing the current primary clip, and success is reported only after that.
                ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", content);
                clipboard.setPrimaryClip(clip);
              responseOK(success);

            }
        } catch (Exception e) {
            e.printStackTrace();
            responseError(success, 1003);
        }
    }
}
