// Stand-in for Umeng share's WeChat mini program card; the stand-in share sends nothing, so it keeps nothing.
package com.umeng.socialize.media;

public class UMMin {

    public UMMin(String webUrl) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
