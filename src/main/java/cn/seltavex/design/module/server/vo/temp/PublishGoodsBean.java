package cn.seltavex.design.module.server.vo.temp;

/**
 * Body of commodity/addCommodityInfo. fileIdList holds the uploaded file ids joined by ",";
 * describe is HTML.
 */
public class PublishGoodsBean {
    public String name;
    public String price;
    public String stock;
    public String transportFee;
    public String fileIdList;
    public String describe;
    public String storeId;
}
