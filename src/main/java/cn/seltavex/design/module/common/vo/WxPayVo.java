/*
 * Response fields for a WeChat Pay request, parsed with fastjson.
 */
package cn.seltavex.design.module.common.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.easyder.wrapper.core.model.BaseVo;

public class WxPayVo extends BaseVo {

    public String appid;
    public String noncestr;
    public String partnerid;
    public String sign;
    public String timestamp;
    public String extdata;
    /**
     * package is a Java keyword, so the JSON key "package" is mapped to the field packageX.
     */
    @JSONField(name = "package")
    public String packageX;
    public String prepayid;
}
