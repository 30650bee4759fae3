/*
 * Plain holder for one address record, with public fields such as addressDetail, receipter, phone,
 * isDefalut and createTime and no behaviour of its own.
 */
package cn.seltavex.design.module.client.me.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class AddressVo extends BaseVo {

    public String addressDetail;
    public String receipter;
    public String userId;
    public String phone;
    public String id;
    public int isDefalut;
    public String addressCode;
    public long createTime;
    public String addressName;
}
