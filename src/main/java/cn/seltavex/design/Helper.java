package cn.seltavex.design;

import android.content.Context;
import android.content.SharedPreferences;

import cn.seltavex.design.module.common.vo.MemberVo;

import com.alibaba.fastjson.JSON;

/**
 * What the app keeps between runs: the logged-in member, the last phone used to log in and the
 * role flag (true once the merchant side was opened).
 */
public class Helper {
    private static final String MEMBER = "member";
    private static final String TEL = "tel";
    private static final String ROLE = "role";

    private static SharedPreferences preferences() {
        return WrapperApplication.getInstance().getSharedPreferences("helper", Context.MODE_PRIVATE);
    }

    /**
     * Null when no member is stored.
     */
    public static MemberVo getMemberInfo() {
        String json = preferences().getString(MEMBER, null);
        return json == null ? null : JSON.parseObject(json, MemberVo.class);
    }

    /**
     * Null removes the stored member (logout).
     */
    public static void saveMemberInfo(MemberVo memberVo) {
        preferences().edit().putString(MEMBER, memberVo == null ? null : JSON.toJSONString(memberVo)).apply();
    }

    public static String getTel() {
        return preferences().getString(TEL, "");
    }

    public static void saveTel(String tel) {
        preferences().edit().putString(TEL, tel).apply();
    }

    public static void saveRole(boolean server) {
        preferences().edit().putBoolean(ROLE, server).apply();
    }
}
