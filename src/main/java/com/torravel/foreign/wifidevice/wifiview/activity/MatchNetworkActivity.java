/*
 * Screen showing four guide images, a tappable line that opens BindDeviceActivity, and a button
 * that starts PairNetWifiActivity. initViews reads the wifiName and password extras and then
 * styles the views with the current theme colour. The button click forwards both extras unchanged.
 * The back action opens NativeWifiSacleActivity and finishes this one.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.measure.view.view.BindDeviceActivity;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.qnniu.masaru.R;

public class MatchNetworkActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.native_match_network_activity;
    }

    @Override
    protected void initViews() {
        context = this;
        readIntentExtras();
        setupViews();
    }

    /**
     * Copied from the launching intent and forwarded to PairNetWifiActivity; each is null when the
     * intent lacks that extra and is passed on as null.
     */
    private String wifiName;
    private String password;
    private Context context;

    /**
     * These fields are package-private rather than private because
     * MatchNetworkActivity_ViewBinding assigns each one directly by view id.
     */
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.native_checkout_bluetooch)
    TextView mNativeCheckoutBluetooch;
    @BindView(R.id.native_wifi_electronic_guide_frist)
    ImageView mNativeWifiElectronicGuideFrist;
    @BindView(R.id.native_wifi_electronic_guide_second)
    ImageView mNativeWifiElectronicGuideSecond;
    @BindView(R.id.native_wifi_electronic_guide_third)
    ImageView mNativeWifiElectronicGuideThird;
    @BindView(R.id.native_wifi_electronic_guide_fourth)
    ImageView mNativeWifiElectronicGuideFourth;
    @BindView(R.id.match_network_btn)
    Button mMatchNetworkBtn;

    /**
     * Builds the text for mNativeCheckoutBluetooch: the add_ble_device string prefixed by two
     * spaces, with one clickable, un-underlined, theme-coloured span over the whole text, where a
     * tap starts BindDeviceActivity.
     */
    private SpannableString buildAddDeviceLinkText() {
        //构建点击动作
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MatchNetworkActivity.this, BindDeviceActivity.class);
                startActivity(intent);
            }
        };
        String content = getResources().getString(R.string.add_ble_device);
        // The two leading spaces are why the span ends below are content.length() + 2, e.g. a
        // 10-character string yields 12 characters, all of them clickable.
        SpannableString spannableString = new SpannableString("  " + content);
        //设置文本可点击
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickListener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // ClickableSpan underlines its text by default; turning that off leaves the line
                // looking like plain coloured text.
                ds.setUnderlineText(false);
            }
        }, 0, content.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文本颜色
        spannableString.setSpan(new ForegroundColorSpan(getCurrentThemeColor()), 0, content.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF808080")), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            wifiName = intent.getStringExtra("wifiName");
            password = intent.getStringExtra("password");
        }
    }

    private void setupViews() {
        getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);
        // Back does not simply finish this screen: it starts the Wi-Fi check screen again, which
        // repeats its Wi-Fi check on resume.
        getTitleBar().setBackClickAction(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MatchNetworkActivity.this, NativeWifiSacleActivity.class);
                startActivity(intent);
                finish();
            }
        });
        setupBluetoothText();
        // The activity itself is the click listener, and onClick filters by the button id.
        mMatchNetworkBtn.setOnClickListener(this);
        mNativeWifiElectronicGuideFrist.setImageResource(R.drawable.native_wifi_electronic_guide_frist);
        mNativeWifiElectronicGuideSecond.setImageResource(R.drawable.native_wifi_electronic_guide_second);
        mNativeWifiElectronicGuideThird.setImageResource(R.drawable.native_wifi_electronic_guide_third);
        mNativeWifiElectronicGuideFourth.setImageResource(R.drawable.native_wifi_electronic_guide_fourth);

        // The value of getCurrentThemeColor() is used here as a colour int to tint each guide
        // image.
        mNativeWifiElectronicGuideFrist.setColorFilter(getCurrentThemeColor());
        mNativeWifiElectronicGuideSecond.setColorFilter(getCurrentThemeColor());
        mNativeWifiElectronicGuideThird.setColorFilter(getCurrentThemeColor());
        mNativeWifiElectronicGuideFourth.setColorFilter(getCurrentThemeColor());
        // Same rounded theme-coloured background that the Wi-Fi screen gives its Next button.
        mMatchNetworkBtn.setBackground(ShapeDrawables.greyStrokeRoundedDrawable(getCurrentThemeColor(), 80.0F));

    }

    private void setupBluetoothText() {
        mNativeCheckoutBluetooch.setText(buildAddDeviceLinkText());
        mNativeCheckoutBluetooch.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        mNativeCheckoutBluetooch.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
    }

    @Override
    public void onClick(View v) {
        // Only the match button is registered with this listener, so this check guards the single
        // route to PairNetWifiActivity.
        if (v.getId() == R.id.match_network_btn) {
            Intent intent = new Intent(this, PairNetWifiActivity.class);
            intent.putExtra("wifiName", wifiName);
            intent.putExtra("password", password);
            startActivity(intent);

        }

    }
}
