/*
 * Reads QR codes, either from the camera or from a picture chosen in the picker, and opens a
 * store, company or agent screen based on the decoded text. The camera runs from onStart to
 * onStop, and spotting restarts after any activity result, such as returning from the picker.
 * onScanQRCodeSuccess takes the text after a fixed host prefix as a type and the query as an id.
 * skipPage then maps the type to a screen, or shows an error toast when either part is empty. The
 * torch toggle and the low-light tip are handled here too.
 */
package cn.seltavex.design.module.client.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.StoreActivity;
import cn.seltavex.design.module.client.home.company.CompanyActivity;
import cn.seltavex.design.module.client.home.house.AgentActivity;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ScanActivity extends WrapperPickerActivity<CommonPresenter> implements QRCodeView.Delegate {
    @BindView(R.id.mZXingView) ZXingView mZXingView;
    /**
     * Holds the torch state that openFlashLight flips. It starts false, so the first tap turns the
     * torch on.
     */
    private boolean isOpen;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        return intent;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_qrcode));
        titleView.setText(R.id.tv_title_right, getString(R.string.a_photo));
        titleView.setChildClickListener(R.id.tv_title_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back through obtainMediaResult and is decoded there.
                showPictureSelector(1, true, true);
            }
        });
        mZXingView.setDelegate(this);
        // The scan box width is 430 layout units, scaled to the screen by AutoUtils.
        mZXingView.getScanBoxView().setRectWidth(AutoUtils.getPercentWidthSize(430));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera stops here and restarts in onStart, so leaving the screen releases it.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spotting restarts after any result, including the picker's, because the picker takes the
        // user away from the scanner.
        if (mZXingView != null)
            mZXingView.startSpot();
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> list, int type) {
        if (list != null && list.size() > 0) {
            LocalMedia localMedia = list.get(0);
            // Only the first chosen picture is decoded. Its result arrives through the same
            // onScanQRCodeSuccess callback as a camera scan.
            mZXingView.decodeQRCode(localMedia.getPath());
        }
    }

    @OnClick(R.id.iv_light) public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_light:
                openFlashLight();
                break;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        String id = "";
        String type = "";
        String host = "https://www.scan-site.example/qrcode/";
        // Example: the host followed by "company?42" splits on "?" into the prefixed part and
        // "42", giving type "company" and id "42". Text without "?" leaves the id empty. Text not
        // starting with the host leaves both empty, and skipPage shows the error toast.
        if (!TextUtils.isEmpty(result) && result.startsWith(host)) {
            String[] split = result.split("\\?");
            type = split[0].substring(host.length(), split[0].length());
            if (split.length >= 2) {
                id = split[1];
            } else {
                id = "";
            }
        }
        skipPage(id, type);
    }

    private void skipPage(String id, String type) {
        // An empty id or type shows the config error toast and logs both values. A type not listed
        // below falls to default and does nothing.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            showToast(getString(R.string.a_config_error_tip));
            LogUtils.i("id==" + id);
            LogUtils.i("type==" + type);
        } else {
            switch (type) {
                case "materialStore":
                    startActivity(StoreActivity.getIntent(mActivity, id));
                    break;
                case "company":
                    startActivity(CompanyActivity.getIntent(mActivity, id));
                    break;
                case "hourseOwner":
                    startActivity(AgentActivity.getIntent(mActivity, id));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // The tip is appended only once. When the light returns, the text is cut at the
            // appended tip, which restores the earlier text.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtils.e("打开相机出错");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms to confirm a successful decode.
        vibrator.vibrate(200);
    }

    private void openFlashLight() {
        isOpen = !isOpen;
        if (isOpen) {
            mZXingView.openFlashlight();
        } else {
            mZXingView.closeFlashlight();
        }
    }
}
