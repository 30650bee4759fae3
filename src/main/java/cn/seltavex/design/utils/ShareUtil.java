package cn.seltavex.design.utils;

import android.app.Activity;

import cn.seltavex.design.ApiConfig;
import cn.seltavex.design.R;
import cn.seltavex.widget.usage.ToastView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

/**
 * 分享小程序到微信
 */
public class ShareUtil {
    /**
     * The mini program's original id, given with the WeChat app id.
     */
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    private final Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param path     page of the mini program to open
     * @param imageUrl card picture
     * @param title    card title
     */
    public void shareSmallProgram(String path, String imageUrl, String title) {
        // Older WeChat versions open the web page instead of the mini program.
        UMMin min = new UMMin(ApiConfig.HOST);
        min.setThumb(new UMImage(activity, imageUrl));
        min.setTitle(title);
        min.setPath(path);
        min.setUserName(MINI_PROGRAM_ID);
        new ShareAction(activity).withMedia(min).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
    }

    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastView.showToast(activity, activity.getString(R.string.service_share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastView.showToast(activity, activity.getString(R.string.service_share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastView.showToast(activity, activity.getString(R.string.service_share_cancel));
        }
    };
}
