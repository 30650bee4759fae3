/*
 * Single business record with the same fields as a BusinessDataListVo row.
 */
package cn.seltavex.design.module.client.business.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class BusinessDetailVo extends BaseVo {

    public String address;
    public String createTime;
    public String describle;
    public String fileId;
    public String id;
    public String name;
    public String phone;
    public int type;
}
