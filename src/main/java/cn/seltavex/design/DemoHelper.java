package cn.seltavex.design;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EMLog;

/**
 * 环信 IM 帮助类：登录、退出、登录状态
 */
public class DemoHelper {
    private static final String TAG = "DemoHelper";
    private static final DemoHelper INSTANCE = new DemoHelper();

    /**
     * Set by init, which the Application runs after EMClient.init; before that no IM call is made.
     */
    private boolean initialized;

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        initialized = true;
    }

    public boolean isLoggedIn() {
        return initialized && EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * Not awaited by callers: on success groups and conversations are loaded, a failure is only logged and
     * the next call (e.g. MessageFragment) tries again.
     */
    public void loginIm(String userName, String password) {
        if (!initialized || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onError(int code, String error) {
                EMLog.e(TAG, "login failed: " + code + " " + error);
            }
        });
    }

    /**
     * @param unbindToken also unbinds the device from push, so a signed-out device gets no messages
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindToken, callback);
    }
}
