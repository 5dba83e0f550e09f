/* Stand-in for the vendor jsbridge wrapper (com.dravanex.jsbridge) over the jsbridge library: written from its callers in this app. */
package com.dravanex.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge of a WebView: pages call QNJsbridge.call(module, method, params, success, fail), which
 * runs the module's @JSBridgeMethod method of that name on the main thread; page loading is
 * reported to the ProgressCallback.
 */
public class QNJsbridge {
    private static final String NATIVE = "QNJsbridgeNative";
    private static final String SCRIPT = "(function(){if(window.QNJsbridge)return;var n=0,cbs={};"
            + "function id(f){if(typeof f!=='function')return '';var k='cb'+(++n);cbs[k]=f;return k;}"
            + "function wrap(v){return typeof v==='function'?{" + JBMap.CALLBACK_KEY + ":id(v)}:v;}"
            + "window.QNJsbridge={call:function(m,f,p,ok,fail){var q={};p=p||{};for(var k in p)q[k]=wrap(p[k]);"
            + NATIVE + ".call(m,f,JSON.stringify(q),id(ok),id(fail));},"
            + "_callback:function(k,args){var f=cbs[k];if(f)f.apply(null,args);}};})();";

    private final WebView webView;
    private final Map<String, JsModule> modules = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean hasInjectJsbridge;

    public QNJsbridge(WebView webView, final ProgressCallback callback, JsModule... jsModules) {
        this.webView = webView;
        for (JsModule m : jsModules) {
            m.setContext(webView.getContext());
            modules.put(m.getModuleName(), m);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NativeEntry(), NATIVE);
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) { hasInjectJsbridge = false; callback.onStartLoad(); }

            @Override public void onPageFinished(WebView view, String url) {
                if (!hasInjectJsbridge) { view.evaluateJavascript(SCRIPT, null); hasInjectJsbridge = true; }
                callback.onPageFinished();
            }

            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) callback.onReceivedError(view);
            }

            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { callback.onReceivedSslError(view, handler, error); }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) { callback.onProgress(newProgress); }

            @Override public void onReceivedTitle(WebView view, String title) { callback.onTitle(title); }
        });
    }

    public boolean getHasInjectJsbridge() { return hasInjectJsbridge; }
    public void setHasInjectJsbridge(boolean injected) { hasInjectJsbridge = injected; }

    /** Runs module.method with params (a JSON object); the method's JBCallback parameters get success, then fail. */
    public void call(String module, String method, String params, JBCallback success, JBCallback fail) {
        JsModule m = modules.get(module);
        Method target = null;
        if (m != null) for (Method candidate : m.getClass().getMethods())
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(JSBridgeMethod.class)) target = candidate;
        try {
            if (target == null) throw new NoSuchMethodException(module + "." + method);
            JBMap map = new JBMap(params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params), this::pageCallback);
            Class<?>[] types = target.getParameterTypes();
            Object[] args = new Object[types.length];
            JBCallback[] callbacks = {success, fail};
            for (int i = 0, c = 0; i < types.length; i++)
                args[i] = types[i] == JBMap.class ? map : types[i] == JBCallback.class && c < 2 ? callbacks[c++] : null;
            target.invoke(m, args);
        } catch (NoSuchMethodException | JSONException | IllegalAccessException | InvocationTargetException e) {
            if (fail != null) fail.apply(errorOf(e));
        }
    }

    private static JSONObject errorOf(Exception e) {
        try {
            return new JSONObject().put("code", e instanceof NoSuchMethodException ? 404 : 500).put("message", String.valueOf(e));
        } catch (JSONException x) {
            throw new IllegalStateException(x);
        }
    }

    /** A callback that calls the page's function with this id. */
    private JBCallback pageCallback(final String id) {
        if (id == null || id.isEmpty()) return null;
        return args -> main.post(() -> webView.evaluateJavascript("window.QNJsbridge._callback(" + JSONObject.quote(id) + ","
                + new JSONArray(Arrays.asList(args)) + ")", null));
    }

    public void destroy() {
        webView.removeJavascriptInterface(NATIVE);
        modules.clear();
    }

    /** Called by the page's script on a WebView thread. */
    public class NativeEntry {
        @JavascriptInterface
        public void call(final String module, final String method, final String params, final String success, final String fail) {
            main.post(() -> QNJsbridge.this.call(module, method, params, pageCallback(success), pageCallback(fail)));
        }
    }
}
