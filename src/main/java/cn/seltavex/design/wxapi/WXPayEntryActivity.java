package cn.seltavex.design.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.seltavex.design.R;
import cn.seltavex.design.module.client.car.PaySuccessActivity;
import cn.seltavex.widget.usage.ToastView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：WeChat opens this screen with the result of the request WXPayUtil sent. A paid order opens
 * PaySuccessActivity; otherwise a toast says why and the order stays unpaid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /**
     * An intent that carries no WeChat result leaves nothing to show.
     */
    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                startActivity(PaySuccessActivity.getIntent(this, true));
            } else {
                ToastView.showToast(this, getString(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                        ? R.string.service_pay_cancel : R.string.service_pay_fail));
            }
        }
        finish();
    }
}
