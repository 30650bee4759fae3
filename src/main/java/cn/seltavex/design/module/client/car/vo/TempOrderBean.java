/*
 * Order draft holding remark, address and store groups. The constructor copies userId from
 * WrapperApplication.getMemberVo(), which must be non-null.
 */
package cn.seltavex.design.module.client.car.vo;

import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.common.vo.BaseTempBean;

import java.util.List;

public class TempOrderBean extends BaseTempBean {
    public String userId;
    public String remark;
    public String address;
    public List<CalculatePriceVo.UserOrderStoresBean> userOrderStores;

    public TempOrderBean() {
        userId = WrapperApplication.getMemberVo().userId;
    }
}
