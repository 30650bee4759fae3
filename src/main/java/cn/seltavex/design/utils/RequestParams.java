package cn.seltavex.design.utils;

import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.common.vo.MemberVo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameters of one request, in the order they are put. A value may be a String, a
 * number, a File (sent as a file part by postData) or a list.
 */
public class RequestParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Leaves the key out when the value is null or "".
     */
    public RequestParams putWithoutEmpty(String key, Object value) {
        if (value != null && !value.toString().isEmpty()) params.put(key, value);
        return this;
    }

    /**
     * "userId" of the logged-in member; nothing when nobody is logged in.
     */
    public RequestParams putUserId() {
        MemberVo memberVo = WrapperApplication.getMemberVo();
        if (memberVo != null) params.put("userId", memberVo.userId);
        return this;
    }

    /**
     * "latitude" and "longitude" of the current location (bd09ll).
     */
    public RequestParams putLocation() {
        params.put("latitude", LocationUtil.getInstance().latitude);
        params.put("longitude", LocationUtil.getInstance().longitude);
        return this;
    }

    public Map<String, Object> get() {
        return params;
    }
}
