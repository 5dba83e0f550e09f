/*
 * Support hotline screen with two call buttons, each dialing the text of its paired number label.
 * initViews hides both number rows and empties both labels. A tap saves the trimmed label text in
 * phoneNumber and opens the system dialer with a tel: URI. A permission result with request code
 * 10 dials phoneNumber again, so that field carries the last tapped number across the callback.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.qnniu.masaru.R;

public class ServiceHotLineActivity extends BaseActivity {
    @BindView(R.id.call_phone_ll_en)
    LinearLayout callPhoneLl_en;
    @BindView(R.id.call_phone_ll_us)
    LinearLayout callPhoneLl_us;
    @BindView(R.id.phone_us_LL)
    LinearLayout phoneUsLL;
    @BindView(R.id.phone_en_LL)
    LinearLayout phoneEnLL;
    @BindView(R.id.phone_tv_us)
    TextView phoneTvUs;
    @BindView(R.id.phone_tv_en)
    TextView phoneTvEn;
    /**
     * The last number tapped, written by the click handlers and read again by
     * handlePermissionResult.
     */
    private String phoneNumber;


    public static Intent newIntent(Context context) {
        return new Intent(context, ServiceHotLineActivity.class);
    }

    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_hot_line;
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getThemeColor());
        callPhoneLl_en.setBackground(ShapeDrawables.pillDrawable(getThemeColor()));
        callPhoneLl_us.setBackground(ShapeDrawables.pillDrawable(getThemeColor()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    @Override
    protected void initViews() {
        getTitleBar().setTitle(getContext().getResources().getString(R.string.system_service_line));
        phoneUsLL.setVisibility(View.GONE);
        phoneEnLL.setVisibility(View.GONE);
        phoneTvUs.setText("");
        phoneTvEn.setText("");
    }

    public void callPhone(String number) {
        dialNumber(number);
    }

    @OnClick(R.id.call_phone_ll_en)
    public void viewClickEn(View view) {
        // Trimmed because the text goes straight into the tel: URI built in dialNumber.
        phoneNumber = phoneTvEn.getText().toString().trim();
        callPhone(phoneNumber);
    }

    @OnClick(R.id.call_phone_ll_us)
    public void viewClickUs(View view) {
        phoneNumber = phoneTvUs.getText().toString().trim();
        callPhone(phoneNumber);
    }

    private void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode != 10) {//只处理requestCode为10的请求
            return;
        }
        // Granted or denied, the stored number is dialed. ACTION_DIAL only opens the dialer with
        // the number filled in and does not place the call itself.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//判断是否授予权限
            dialNumber(phoneNumber);//拨打电话操作
        } else {
            dialNumber(phoneNumber);
        }
    }

    private void dialNumber(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is appended as it is, with no encoding, so an empty label gives a bare tel:
        // URI.
        Uri uri = Uri.parse("tel:" + phoneNum);
        intent.setData(uri);
        startActivity(intent);
    }

}
