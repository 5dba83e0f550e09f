/*
 * Binds the views of NativeWifiSacleActivity's layout into that activity's fields and releases
 * them again. The constructor looks up eleven views by id under the given root and casts each one
 * to its field's type. unbind nulls those same fields so the activity stops holding its views, and
 * it may run only once per binding.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.wifidevice.widget.LVCircularRing;
import com.qnniu.masaru.R;

public class NativeWifiSacleActivity_ViewBinding implements Unbinder
{
    /**
     * The activity whose fields were filled. It is set to null by unbind, which is how a second
     * unbind call is detected.
     */
    private NativeWifiSacleActivity target;

    /**
     * Every lookup is required. A missing id, or a view of a different class, makes Utils throw
     * while binding, with the quoted field description in the message. The layout and these field
     * types must therefore be kept in step.
     */
    public NativeWifiSacleActivity_ViewBinding(NativeWifiSacleActivity target, View source)
    {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.nativeWifiCloseText = Utils.findRequiredViewAsType(source, R.id.native_wifi_close_text, "field 'nativeWifiCloseText'", TextView.class);
        target.nativeWifiClose = Utils.findRequiredViewAsType(source, R.id.native_wifi_close, "field 'nativeWifiClose'", LinearLayout.class);
        target.nativeSmallWifi = Utils.findRequiredViewAsType(source, R.id.native_small_wifi, "field 'nativeSmallWifi'", ImageView.class);
        target.nativeWifiName = Utils.findRequiredViewAsType(source, R.id.native_wifi_name, "field 'nativeWifiName'", TextView.class);
        target.nativeWifiCheckout = Utils.findRequiredViewAsType(source, R.id.native_wifi_checkout, "field 'nativeWifiCheckout'", TextView.class);
        target.nativeWifiPassword = Utils.findRequiredViewAsType(source, R.id.native_wifi_password, "field 'nativeWifiPassword'", EditText.class);
        target.nativeWifiOpen = Utils.findRequiredViewAsType(source, R.id.native_wifi_open, "field 'nativeWifiOpen'", LinearLayout.class);
        target.wifiBtn = Utils.findRequiredViewAsType(source, R.id.wifi_btn, "field 'wifiBtn'", Button.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.native_wifi_progressbar, "field 'progressBar'", LVCircularRing.class);
        target.nonSupport5G = Utils.findRequiredViewAsType(source, R.id.native_wifi_nonsupport_5g, "field 'nonSupport5G'", TextView.class);
    }

    @Override
    public void unbind()
    {
        // A local copy is taken so the fields can still be cleared after this.target is nulled
        // below.
        NativeWifiSacleActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target first marks the binding as spent, so any later unbind call reaches
        // the exception above.
        this.target = null;
        target.titleBar = null;
        target.nativeWifiCloseText = null;
        target.nativeWifiClose = null;
        target.nativeSmallWifi = null;
        target.nativeWifiName = null;
        target.nativeWifiCheckout = null;
        target.nativeWifiPassword = null;
        target.nativeWifiOpen = null;
        target.wifiBtn = null;
        target.progressBar = null;
        target.nonSupport5G = null;
    }
}
