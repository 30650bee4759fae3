// Stand-in for Umeng share's platform keys; the stand-in signs in and shares locally, so the keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
