package com.easyder.wrapper.base.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easyder.wrapper.ManagerConfig;
import com.easyder.wrapper.base.view.MvpView;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.easyder.wrapper.core.scheduler.Task;
import com.easyder.wrapper.core.scheduler.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * ================================================
 * Calls the backend for its view and reports back on the main thread. Every reply is the
 * envelope {"state":int,"msg":String,"data":object|array|null}: state 200 hands the data, parsed
 * into the requested Vo class, to showContentView(url, vo); anything else, an HTTP error or no
 * answer becomes a ResponseInfo for onError, with a toast of its message (state 401 calls login()
 * instead of the toast).
 * ================================================
 */
public class MvpBasePresenter {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final int STATE_SUCCESS = 200;
    private static final int STATE_NOT_LOGIN = 401;

    private Object view;
    private boolean needDialog;
    private int requestCount;
    private int dialogCount;
    private ProgressDialog dialog;

    public void attachView(Object view) {
        this.view = view;
        setClientType();
    }

    public void detachView() {
        view = null;
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }

    /**
     * The attached Activity or Fragment, null once it is destroyed.
     */
    public Object getView() {
        return view;
    }

    /**
     * Whether the calls started from now on show a progress dialog while they run.
     */
    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    /**
     * Calls started and not yet reported; a reply is counted off before it is delivered.
     */
    public int getRequestCount() {
        return requestCount;
    }

    /**
     * GET with the params as the query.
     */
    public void getData(final String url, final Map<String, Object> params, Class<? extends BaseVo> voClass) {
        request(url, () -> {
            HttpUrl.Builder builder = HttpUrl.get(ManagerConfig.getInstance().getBaseHost() + url).newBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), text(entry.getValue()));
            }
            return new Request.Builder().url(builder.build()).build();
        }, voClass);
    }

    /**
     * POST as a form, multipart when a value is a File.
     */
    public void postData(String url, final Map<String, Object> params, Class<? extends BaseVo> voClass) {
        request(url, () -> {
            boolean withFile = false;
            for (Object value : params.values()) {
                withFile |= value instanceof File;
            }
            RequestBody body;
            if (withFile) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        builder.addFormDataPart(entry.getKey(), file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    } else {
                        builder.addFormDataPart(entry.getKey(), text(entry.getValue()));
                    }
                }
                body = builder.build();
            } else {
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    builder.add(entry.getKey(), text(entry.getValue()));
                }
                body = builder.build();
            }
            return post(url, body);
        }, voClass);
    }

    /**
     * POST with a JSON body: a String is sent as it is, a Map or a bean is serialised.
     */
    public void doPutJsonCustomer(String url, final Object params, Class<? extends BaseVo> voClass) {
        request(url, () -> post(url, RequestBody.create(JSON_TYPE,
                params instanceof String ? (String) params : JSON.toJSONString(params))), voClass);
    }

    /**
     * Called when the server answers state 401 (not logged in).
     */
    protected void login() {
    }

    /**
     * Called once a view is attached.
     */
    protected void setClientType() {
    }

    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(ManagerConfig.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    private void request(final String url, final Callable<Request> call, final Class<? extends BaseVo> voClass) {
        requestCount++;
        final boolean withDialog = needDialog;
        if (withDialog) showDialog();
        TaskScheduler.execute(new Task<Object>() {
            @Override
            public Object doInBackground() {
                try {
                    return execute(url, call.call(), voClass);
                } catch (IOException e) {
                    return new ResponseInfo(0, "网络连接失败，请稍后重试", url);
                } catch (Exception e) {
                    return new ResponseInfo(0, "数据解析失败", url);
                }
            }

            @Override
            public void onSuccess(Object result) {
                requestCount--;
                if (withDialog) hideDialog();
                if (!(view instanceof MvpView)) return;
                if (result == null || result instanceof BaseVo) {
                    ((MvpView) view).showContentView(url, (BaseVo) result);
                } else {
                    ResponseInfo info = (ResponseInfo) result;
                    if (info.getState() == STATE_NOT_LOGIN) {
                        login();
                    } else {
                        showToast(info.getMsg());
                    }
                    // login() may have left the screen; it is told only while still attached.
                    if (view instanceof MvpView) ((MvpView) view).onError(info);
                }
            }
        });
    }

    private static Object execute(String url, Request request, Class<? extends BaseVo> voClass) throws Exception {
        try (Response response = ManagerConfig.getInstance().getHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful() && !body.trim().startsWith("{")) {
                return new ResponseInfo(response.code(), "服务器错误(" + response.code() + ")", url);
            }
            JSONObject root = JSON.parseObject(body);
            int state = root.getIntValue("state");
            if (state != STATE_SUCCESS) return new ResponseInfo(state, root.getString("msg"), url);
            Object data = root.get("data");
            // No data for a reply class with fields (e.g. no default address) is handed on as null.
            if (data == null && voClass != BaseVo.class) return null;
            if (data instanceof JSONObject) return JSON.parseObject(root.getString("data"), voClass);
            BaseVo vo = voClass.newInstance();
            if (data instanceof Collection) vo.setDataList(JSON.parseArray(root.getString("data"), vo.elementType()));
            return vo;
        }
    }

    private static Request post(String url, RequestBody body) {
        return new Request.Builder().url(ManagerConfig.getInstance().getBaseHost() + url).post(body).build();
    }

    /**
     * A form or query value; a list goes as its items joined with commas.
     */
    private static String text(Object value) {
        if (value instanceof Collection) return TextUtils.join(",", (Collection<?>) value);
        return String.valueOf(value);
    }

    private void showDialog() {
        if (dialogCount++ > 0) return;
        Context context = view instanceof Fragment ? ((Fragment) view).getActivity() : (Context) view;
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void hideDialog() {
        if (--dialogCount > 0 || dialog == null) return;
        dialog.dismiss();
        dialog = null;
    }
}
