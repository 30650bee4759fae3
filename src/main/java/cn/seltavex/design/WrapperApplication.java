/*
 * Sets up the app's libraries once per process and keeps process-wide static state that other
 * classes read. onCreate returns early in the LeakCanary analyzer process. Otherwise it stores the
 * instance first, then configures networking, maps, the rich-text image loader, crash reporting,
 * chat/push and analytics in that order. The logged-in member is cached lazily in a static field
 * backed by Helper, and its token feeds the HTTP client. Editor images go through one loader:
 * http/https paths take the network branch, and any other path takes the local branch, each sizing
 * the view from a caller-supplied height.
 */
package cn.seltavex.design;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.module.receiver.HMSPushHelper;
import cn.seltavex.design.utils.LocationUtil;
import cn.seltavex.design.widget.TransformationScale;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easyder.wrapper.ManagerConfig;
import com.easyder.wrapper.core.manager.ImageManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.push.EMPushConfig;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.ns.yc.yccustomtextlib.edit.inter.ImageLoader;
import com.ns.yc.yccustomtextlib.edit.manager.HyperManager;
import com.ns.yc.yccustomtextlib.edit.view.HyperImageView;
import com.ns.yc.yccustomtextlib.utils.HyperLibUtils;
import com.ns.yc.yccustomtextlib.utils.HyperLogUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class WrapperApplication extends MultiDexApplication {
    /**
     * Assigned only when onCreate gets past the analyzer-process check, so it stays null in that
     * process.
     */
    private static RefWatcher watcher;

    /**
     * Null until onCreate reaches the assignment, and it stays null in the analyzer process, so
     * static callers like initNetConfig(String) and getInstance must run after that.
     */
    private static Application instance;
    /**
     * Null means either not yet loaded or no stored member; while it stays null, every getMemberVo
     * call asks Helper again.
     */
    private static MemberVo memberVo;
    public static String orderId;

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();

        // Returning here skips every SDK setup and leaves instance unset for this process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            //这个过程是专门用来分析泄漏的堆的，你不应该在这个过程初始化程序
            return;
        }
        watcher = LeakCanary.install(this);

        // Must come before initNetConfig, because the static overload hands instance to
        // ManagerConfig.init and the image callbacks also use it.
        instance = this;
        initNetConfig();
        initBaiDuMap();
        initRichText();
        // The third argument passes false for Bugly's debug flag.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initRingLetter();
        initUmeng();
    }

    public static Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }


    /**
     * Can trigger a Helper load on its first call, because it goes through getMemberVo rather than
     * reading the field directly.
     */
    public static boolean isLogin() {
        return getMemberVo() != null;
    }

    /**
     * Lazy load: once Helper returns a non-null member it stays cached until setMemberVo replaces
     * it.
     */
    public static MemberVo getMemberVo() {
        if (memberVo == null) memberVo = Helper.getMemberInfo();
        return memberVo;
    }

    /**
     * Updates the cache and persists in one step; after passing null, the next getMemberVo falls
     * back to Helper.getMemberInfo again.
     */
    public static void setMemberVo(MemberVo memberVo) {
        WrapperApplication.memberVo = memberVo;
        Helper.saveMemberInfo(memberVo);
    }

    /**
     * Uses the stored member's token when there is one, otherwise an empty string, so the client
     * is always built with some token value.
     */
    private void initNetConfig() {
        MemberVo memberVo = WrapperApplication.getMemberVo();
        if (memberVo != null)
            initNetConfig(memberVo.token);
        else
            initNetConfig("");
    }

    /**
     * Static so it can be called again with a new token, for example after login, but only once
     * instance is set; the two false arguments are passed to setLogConfig along with the log path.
     */
    public static void initNetConfig(String token) {
        ManagerConfig.getInstance()
                .init(instance)
                .setBaseHost(ApiConfig.HOST)
                .initHttpClient(token)
                .setLogConfig(AppConfig.DEFAULT_LOG_PATH, false, false);
    }


    private void initBaiDuMap() {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);
        // 使用百度经纬度坐标系统
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // Runs after the SDK is initialized and the BD09LL coordinate type is set.
        LocationUtil.getInstance().init(this);
    }


    private void initRichText() {
        initHyper();
    }

    /**
     * 环信
     */
    private void initRingLetter() {
        // The same options object, with Huawei push config and auto-login, is given to both
        // EMClient.init and DemoHelper.init, so they share one configuration.
        EMOptions options = new EMOptions();
        // 初始化推送
        EMPushConfig.Builder builder = new EMPushConfig.Builder(this);
        builder.enableHWPush();//需要在AppKey对应的信息里填写应用包名和Appsecret。
        options.setPushConfig(builder.build());
        options.setAutoLogin(true);
        // 初始化
        EMClient.getInstance().init(instance, options);
        EMClient.getInstance().setDebugMode(true);

        DemoHelper.getInstance().init(this, options);

        // The HMS agent and push error listener are set up only in the main process; other
        // processes of the app skip them.
        if (EaseUI.getInstance().isMainProcess(this)) {
            HMSPushHelper.getInstance().initHMSAgent(instance);
            EMPushHelper.getInstance().setPushListener(new PushListener() {
                @Override
                public void onError(EMPushType pushType, long errorCode) {
                    // 返回的errorCode仅9xx为环信内部错误，可从EMError中查询，其余错误请参考相应第三方推送平台
                    EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                }
            });
        }
    }

    private void initHyper() {
        // Registers a single loader on the HyperManager singleton; the editor calls loadImage with
        // a path, the target view and a height in pixels.
        HyperManager.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void loadImage(String imagePath, HyperImageView imageView, int imageHeight) {
                Log.e("---", "imageHeight: " + imageHeight);
                //判断是否为网络图片
                if (!imagePath.startsWith("http://") && !imagePath.startsWith("https://")) {
                    handleLocalPicture(imagePath, imageView, imageHeight);
                } else {
                    handleNetPicture(imagePath, imageView, imageHeight);
                }
            }
        });
    }

    private void initUmeng() {
        // Initialized for the phone device type with an empty final argument; logging is then
        // turned off, and the Weixin app id and secret are registered with PlatformConfig.
        UMConfigure.init(
                this,
                "YOUR_UMENG_APP_KEY",
                "projectHomeDesign",
                UMConfigure.DEVICE_TYPE_PHONE,
                "");
        UMConfigure.setLogEnabled(false);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }


    /**
     * A positive imageHeight means Glide decodes the drawable and its height is clamped into a
     * 100–200dp band; any other height is handed to ImageManager, with the same placeholder used
     * for loading and error.
     */
    private void handleLocalPicture(String imagePath, final HyperImageView imageView, final int imageHeight) {
        if (imageHeight > 0) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_placeholder_1);
            options.error(R.drawable.ic_placeholder_1);
            //加载本地图片
            Glide.with(getApplicationContext())
                    .load(imagePath)
                    .apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The drawable's minimum height in pixels decides which band applies; a
                    // drawable reporting 0 falls into the smallest band.
                    int minH = resource.getMinimumHeight();
                    int newH = 0; //初始化图片要设置的高度
                    //图片展示原则：
                    //    1.图片高大于200dp：高度限制为200dp
                    //    2.图片高在100dp与200dp之间：保持原高度
                    //    3.其余情况：高度设为100dp
                    imageView.setImageDrawable(resource);
                    ViewParent parent = imageView.getParent();
                    // Example, if 200dp converts to 400px: minH 600 gives newH 400 and sets the
                    // parent's height to 400. minH 300 keeps 300 and leaves the parent alone. minH
                    // 150, with 100dp at 200px, gives newH 200 and sets the parent to 200.
                    if (minH > HyperLibUtils.dip2px(instance, 200)) {  //图片高大于200dp，则设置：图片宽度充满， 图片高度200dp
                        if (parent instanceof RelativeLayout) {
                            ViewGroup.LayoutParams params = ((RelativeLayout) parent).getLayoutParams();
                            params.height = HyperLibUtils.dip2px(instance, 200);
                            ((RelativeLayout) parent).setLayoutParams(params);
                        } else if (parent instanceof FrameLayout) {
                            ViewGroup.LayoutParams params = ((FrameLayout) parent).getLayoutParams();
                            params.height = HyperLibUtils.dip2px(instance, 200);
                            ((FrameLayout) parent).setLayoutParams(params);
                            HyperLogUtils.d("\u672c\u5730\u56fe\u7247--4--");
                        }
                        newH = HyperLibUtils.dip2px(instance, 200);
                    } else if (minH > HyperLibUtils.dip2px(instance, 100) && minH <= HyperLibUtils.dip2px(instance, 200)) { //图片高不大于200dp，大于100dp，则保持原高度
                        newH = minH;
                        HyperLogUtils.d("\u672c\u5730\u56fe\u7247--5--");
                    } else {
                        if (parent instanceof RelativeLayout) {
                            ViewGroup.LayoutParams params = ((RelativeLayout) parent).getLayoutParams();
                            params.height = HyperLibUtils.dip2px(instance, 100);
                            ((RelativeLayout) parent).setLayoutParams(params);
                        } else if (parent instanceof FrameLayout) {
                            ViewGroup.LayoutParams params = ((FrameLayout) parent).getLayoutParams();
                            params.height = HyperLibUtils.dip2px(instance, 100);
                            ((FrameLayout) parent).setLayoutParams(params);
                            HyperLogUtils.d("\u672c\u5730\u56fe\u7247--6--");
                        }
                        newH = HyperLibUtils.dip2px(instance, 100);
                    }

                    // New params replace the old ones, so any other margins or rules the old
                    // params held are lost; parents other than RelativeLayout or FrameLayout keep
                    // their params and ignore newH.
                    if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, newH);
                        lp.bottomMargin = 10;
                        imageView.setLayoutParams(lp);
                    } else if (imageView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, newH);
                        lp.bottomMargin = 10;
                        imageView.setLayoutParams(lp);
                    }
                }

            });
        } else {
            ImageManager.load(instance, imageView, imagePath, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        }
    }

    /**
     * Glide's bitmap only signals that the download finished, and the image is then loaded again
     * by ImageManager; if the download fails, onResourceReady never runs and the view is left
     * unchanged.
     */
    private void handleNetPicture(final String imagePath, final HyperImageView imageView, final int imageHeight) {
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(imagePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (imageHeight > 0) {
                            WrapImageHeight(imageView, imageHeight, imagePath);
                        } else {
                            ImageManager.load(getApplicationContext(), new TransformationScale(imageView), imagePath,
                                    -1, -1);
                        }
                    }
                });
    }

    /**
     * Unlike the local path, the height is applied exactly as given with no clamping; the view
     * gets full width and a 10px bottom margin, and is resized only for Relative or Frame layout
     * params.
     */
    private void WrapImageHeight(HyperImageView imageView, int imageHeight, String imagePath) {
        if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, imageHeight);
            lp.bottomMargin = 10;
            imageView.setLayoutParams(lp);
        } else if (imageView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, imageHeight);
            lp.bottomMargin = 10;
            imageView.setLayoutParams(lp);
        }
        ImageManager.load(this, imageView, imagePath, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
    }

}
