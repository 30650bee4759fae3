/*
 * Store details: picture fileId, description, main business and phone, all Strings.
 */
package cn.seltavex.design.module.server.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class StoreMangeVo extends BaseVo {

    public String fileId;
    public String describe;
    public String mainBusiness;
    public String phone;
}
