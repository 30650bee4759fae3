package cn.seltavex.design.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.seltavex.design.ApiConfig;
import cn.seltavex.design.R;
import cn.seltavex.design.module.client.business.vo.CategoryVo;
import cn.seltavex.design.module.client.me.vo.AddressVo;
import cn.seltavex.design.module.server.vo.temp.TempTypeBean;

import com.easyder.wrapper.ManagerConfig;
import com.easyder.wrapper.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wire codes turned into labels and back, and the fixed pick lists.
 */
public class OperateUtils {
    private static final OperateUtils INSTANCE = new OperateUtils();
    /**
     * Distance filter ids in km, "" for no limit; labels in R.array.framework_distance.
     */
    private static final String[] DISTANCE_IDS = {"", "1", "3", "5", "10"};

    public static OperateUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Banner pictures of the company list: plain colour pictures the backend draws for file ids
     * "c-RRGGBB".
     */
    public static List<String> getTestUrls() {
        return Arrays.asList(ApiConfig.HOST + "file/c-43a047", ApiConfig.HOST + "file/c-1e88e5");
    }

    public static List<CategoryVo.DataBean> getDistanceList() {
        String[] labels = array(R.array.framework_distance);
        List<CategoryVo.DataBean> list = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            list.add(new CategoryVo.DataBean(labels[i], DISTANCE_IDS[i]));
        }
        return list;
    }

    /**
     * Merchant types 1 worker, 2 decoration company, 3 landlord/agent, 4 materials store.
     */
    public static List<TempTypeBean> getTypeList() {
        return list(array(R.array.framework_enter_type), 1);
    }

    /**
     * Orientations; only the title is used.
     */
    public List<TempTypeBean> getToList() {
        return list(array(R.array.framework_toward), 0);
    }

    /**
     * Type 0 has, 1 has not.
     */
    public List<TempTypeBean> getHaveList() {
        return list(new String[]{UIUtils.getString(R.string.a_have), UIUtils.getString(R.string.a_no)}, 0);
    }

    /**
     * Order status 1 unpaid, 2 to receive, 3 to evaluate, 4 evaluated; anything else (5) is cancelled.
     */
    public String getOrderStatus(String status) {
        switch (status) {
            case "1":
                return UIUtils.getString(R.string.a_wait_pay);
            case "2":
                return UIUtils.getString(R.string.a_wait_receive);
            case "3":
                return UIUtils.getString(R.string.a_wait_evaluate);
            case "4":
                return UIUtils.getString(R.string.a_yet_evaluate);
            default:
                return UIUtils.getString(R.string.a_yet_cancel);
        }
    }

    /**
     * Non-zero means collected.
     */
    public boolean getCollectStatus(int collected) {
        return collected != 0;
    }

    public String getCollectStr(int collected) {
        return UIUtils.getString(getCollectStatus(collected) ? R.string.framework_collected : R.string.framework_collect);
    }

    /**
     * The collect status to send for a tap on the collect view: 0 (remove) when it shows collected
     * (selected), else 1 (add).
     */
    public int getReverseCollect(View view) {
        return view.isSelected() ? 0 : 1;
    }

    /**
     * 1 means verified.
     */
    public String getAuthStatus(int authStatus) {
        return UIUtils.getString(authStatus == 1 ? R.string.framework_authed : R.string.framework_not_authed);
    }

    /**
     * 1 means verified.
     */
    public String getWorkStatus(int attestationStatus) {
        return getAuthStatus(attestationStatus);
    }

    /**
     * "1" male, "2" female, anything else no text.
     */
    public String getSex(String sex, Activity activity) {
        if ("1".equals(sex)) return activity.getString(R.string.framework_male);
        if ("2".equals(sex)) return activity.getString(R.string.framework_female);
        return "";
    }

    /**
     * The wire sex ("1", "2", or "" when unknown) of a WeChat profile's gender text.
     */
    public String getSexStatus(String gender, Activity activity) {
        if (activity.getString(R.string.framework_male).equals(gender)) return "1";
        if (activity.getString(R.string.framework_female).equals(gender)) return "2";
        return "";
    }

    public boolean isDefaultAddress(AddressVo addressVo) {
        return addressVo.isDefalut == 1;
    }

    /**
     * The id of an uploaded file from its URL: the last path segment.
     */
    public String getFileId(String url) {
        return TextUtils.isEmpty(url) ? url : url.substring(url.lastIndexOf('/') + 1);
    }

    private static String[] array(int resId) {
        return ManagerConfig.getInstance().getApplication().getResources().getStringArray(resId);
    }

    private static List<TempTypeBean> list(String[] titles, int firstType) {
        List<TempTypeBean> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(new TempTypeBean(firstType + i, titles[i]));
        }
        return list;
    }
}
