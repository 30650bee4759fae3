/*
 * Starts a WeChat Pay request from order parameters signed by the server. The constructor checks
 * that the WeChat client is installed, then copies the parameters into a string map with getValue.
 * It then creates and registers the SDK API for the app id and passes the map to sendPayRequest,
 * which builds and sends the PayReq. getValue and sendPayRequest share the map's key spellings, so
 * a key renamed in one must be renamed in the other.
 */
package cn.seltavex.design.utils;

import android.content.Context;

import cn.seltavex.design.R;
import cn.seltavex.design.module.common.vo.WxPayVo;
import cn.seltavex.widget.usage.ToastView;

import com.easyder.wrapper.utils.CommonTools;
import com.easyder.wrapper.utils.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 */
public class WXPayUtil {

	private IWXAPI wxApi;

	private Map<String,String> map;
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param wxParams  签名参数
	 * @param type 支付回调类型
	 */
	public WXPayUtil(Context context, WxPayVo wxParams,String type){
		// When the client is missing, only a toast is shown and the constructor returns early, so
		// wxApi and map stay null and no request is sent.
		if(CommonTools.isAppAvilible(context,"com.tencent.mm")==false)
		{
			ToastView.showToast(context, UIUtils.getString(R.string.a_no_wechat_client));
			return ;
		}
		map=getValue(wxParams);
		wxApi = WXAPIFactory.createWXAPI(context, wxParams.appid,false);
		// The app id is registered with the SDK before the constructor reaches sendReq.
		wxApi.registerApp(wxParams.appid);
		sendPayRequest(map,type);
	}

	/**
	 *  发送请求给微信支付
	 * @param map  发送订单信息
	 * @param type 支付回调类型
     */
	public void sendPayRequest(Map<String,String> map, String type){
		PayReq payReq = new PayReq();
		payReq.appId = map.get("appid");
		payReq.partnerId = map.get("partnerid");
		payReq.prepayId = map.get("prepayid");
		payReq.packageValue = map.get("package");
		payReq.nonceStr = map.get("noncestr");
		payReq.timeStamp = map.get("timestamp");
		payReq.sign = map.get("sign");
		// The callback type travels in extData, which the SDK returns with the payment response.
		payReq.extData=type;
		wxApi.sendReq(payReq);
	}

	/**
	 * 获取值
	 * @param wxParams  服务器传递的签名参数
     */
	public static Map<String,String> getValue(WxPayVo wxParams){
		Map<String, String> map = new HashMap<>();
		map.put("appid",wxParams.appid);
		map.put("partnerid", wxParams.partnerid);
		map.put("prepayid", wxParams.prepayid);
		// The VO field packageX is stored under the key "package", which sendPayRequest reads
		// back.
		map.put("package", wxParams.packageX);
		map.put("noncestr",wxParams.noncestr);
		map.put("timestamp",wxParams.timestamp);
		map.put("sign", wxParams.sign);
		return map;
	}

}
