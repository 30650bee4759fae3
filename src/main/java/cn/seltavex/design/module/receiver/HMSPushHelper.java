package cn.seltavex.design.module.receiver;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.easyder.wrapper.utils.CommonTools;

/**
 * 华为推送：HMS push itself is switched on through EMPushConfig.enableHWPush; the HMS agent library is not
 * part of this build, so this only tells whether the device could use it.
 */
public class HMSPushHelper {
    private static final String TAG = "HMSPushHelper";
    private static final HMSPushHelper INSTANCE = new HMSPushHelper();

    public static HMSPushHelper getInstance() {
        return INSTANCE;
    }

    public void initHMSAgent(Application application) {
        boolean available = "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                && CommonTools.isAppAvilible(application, "com.huawei.hwid");
        Log.i(TAG, available ? "HMS push available" : "HMS push not available on this device");
    }
}
