/*
 * Plain holder for a status code, a type code and faultReason text.
 */
package cn.seltavex.design.module.client.me.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class EnterStatusVo extends BaseVo {

    public int status;
    public int type;
    public String faultReason;
}
