// Stand-in for the Easemob IM options; the stand-in client keeps no session to log in to again, so they are not kept.
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

public class EMOptions {

    public void setAutoLogin(boolean autoLogin) {
    }

    public void setPushConfig(EMPushConfig pushConfig) {
    }
}
