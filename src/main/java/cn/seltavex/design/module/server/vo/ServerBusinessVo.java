package cn.seltavex.design.module.server.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * Store workbench figures. They are Strings because each goes straight to TextView.setText.
 */
public class ServerBusinessVo extends BaseVo {

    public String storeId;
    public String name;
    public String fileId;
    public String totalOrder;
    public String unpaid;
    public String unreceived;
    public String unevaluated;
    public String todayTotalOrder;
    public String todayTotalTurnover;
    public String lastdayTotalTurnover;
}
