// Stand-in for the Easemob IM client (its native libraries can't load on a JVM). The IM server is not reached:
// login accepts any non-empty name and password. With auto-login on, the signed-in user is kept in the app's
// SharedPreferences and signed in again at the next init, until logout; conversations and messages live in
// memory until the next init. Callbacks run on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;
    private SharedPreferences session;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        session = context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
        currentUser = options.autoLogin ? session.getString("user", null) : null;
        chatManager.conversations.clear();
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void login(final String userName, String password, final EMCallBack callback) {
        // 101/102: the IM server's codes for an invalid user name/password
        final int error = TextUtils.isEmpty(userName) ? 101 : TextUtils.isEmpty(password) ? 102 : 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != 0) {
                callback.onError(error, error == 101 ? "invalid user name" : "invalid password");
            } else {
                currentUser = userName;
                if (session != null) session.edit().putString("user", userName).apply();
                callback.onSuccess();
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        if (session != null) session.edit().remove("user").apply();
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
