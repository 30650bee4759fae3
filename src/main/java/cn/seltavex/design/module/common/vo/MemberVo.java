/*
 * Data of the logged-in member. MessageFragment reads easemodName and easemodPassword from it to
 * retry the chat login whenever DemoHelper reports it as logged out.
 */
package cn.seltavex.design.module.common.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class MemberVo extends BaseVo{

    public String userId;
    public String fileId;
    public String token;
    public String loginName;
    public String nickName;
    public String sex;
    public int bindCode;
    public Object weixinCode;
    public String openid;
    public Object vericode;
    public long createTime;
    public String phone;
    public String easemodName;
    public String easemodPassword;
}
