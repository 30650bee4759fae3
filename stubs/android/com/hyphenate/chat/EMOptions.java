// Stand-in for the Easemob IM options; only auto-login is kept (on by default, as in the real client).
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

public class EMOptions {
    boolean autoLogin = true;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setPushConfig(EMPushConfig pushConfig) {
    }
}
