package com.easyder.wrapper;

import android.app.Application;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Process-wide settings of the framework: application context, base host, HTTP client and log
 * switches. Each setter returns the config so the calls can be chained.
 */
public class ManagerConfig {
    private static final ManagerConfig INSTANCE = new ManagerConfig();

    private Application application;
    private String baseHost;
    private volatile String token;
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                String current = token;
                return chain.proceed(TextUtils.isEmpty(current) ? chain.request()
                        : chain.request().newBuilder().header("token", current).build());
            })
            .build();
    private String logPath;
    private boolean showLog;
    private boolean saveLog;

    public static ManagerConfig getInstance() {
        return INSTANCE;
    }

    public ManagerConfig init(Application application) {
        this.application = application;
        return this;
    }

    public ManagerConfig setBaseHost(String baseHost) {
        this.baseHost = baseHost;
        return this;
    }

    /**
     * From now on a non-empty token goes with every call as the header "token".
     */
    public ManagerConfig initHttpClient(String token) {
        this.token = token;
        return this;
    }

    /**
     * showLog writes LogUtils output to logcat, saveLog also appends it to a file under logPath.
     */
    public ManagerConfig setLogConfig(String logPath, boolean showLog, boolean saveLog) {
        this.logPath = logPath;
        this.showLog = showLog;
        this.saveLog = saveLog;
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public String getBaseHost() {
        return baseHost;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public String getLogPath() {
        return logPath;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public boolean isSaveLog() {
        return saveLog;
    }
}
