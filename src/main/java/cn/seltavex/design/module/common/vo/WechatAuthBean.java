/*
 * Serializable holder for a WeChat authorization's openId, name, icon URL and gender.
 */
package cn.seltavex.design.module.common.vo;

public class WechatAuthBean extends BaseTempBean {

    public String openId;
    public String name;
    public String iconurl;
    public String gender;
}
