package cn.seltavex.design;

import android.os.Environment;

/**
 * Web pages served by the backend and the folders the app writes to. The folders sit directly
 * under the external storage root, so creating the last level is enough.
 */
public class AppConfig {
    private static final String STORAGE = Environment.getExternalStorageDirectory().getPath();

    public static final String DEFAULT_LOG_PATH = STORAGE + "/DesignLog";
    public static final String DEFAULT_IMAGE_PATH = STORAGE + "/DesignImage";
    public static final String DEFAULT_DOWNLOAD_APP = STORAGE + "/DesignDownload";

    /**
     * 用户协议
     */
    public static final String URL_PROTOCOL = ApiConfig.HOST + "page/protocol";
    /**
     * 隐私政策
     */
    public static final String URL_PRIVATE_PROTOCOL = ApiConfig.HOST + "page/privacy";
    /**
     * 关于我们
     */
    public static final String URL_ABOUT = ApiConfig.HOST + "page/about";
}
