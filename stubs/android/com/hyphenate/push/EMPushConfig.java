// Stand-in for the Easemob push settings; the stand-in client registers with no push service.
package com.hyphenate.push;

import android.content.Context;

public class EMPushConfig {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder enableHWPush() {
            return this;
        }

        public EMPushConfig build() {
            return new EMPushConfig();
        }
    }
}
