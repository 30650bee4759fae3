/*
 * Detail of one product. It includes price, stock, sales and the store reference, plus its gallery
 * files and its reviews. Each review nests its own picture files in the same shape as
 * EvaluateListVo.
 */
package cn.seltavex.design.module.client.business.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class GoodsDetailVo extends BaseVo {

    public long createTime;
    public String describe;
    public String fileId;
    public String easemodId;
    public String id;
    public String name;
    public double price;
    public int salesVolume;
    public int status;
    public int stock;
    public String storeId;
    /**
     * A double here, while GoodsListVo and BusinessListVo hold transportFee as an int.
     */
    public double transportFee;
    public List<CommodityFilesBean> commodityFiles;
    public List<CommodityEvaluatesBean> commodityEvaluates;


    /**
     * One gallery image of the product, linked back by commodityId.
     */
    public static class CommodityFilesBean {
        public String commodityId;
        public long createTime;
        public String fileId;
        public String id;
        public int status;
    }

    public static class CommodityEvaluatesBean {
        public String commodityId;
        public long createTime;
        public String describe;
        public String id;
        public int startLevel;
        public String userFile;
        public String userName;
        /**
         * Pictures attached to this review. The list may be empty.
         */
        public List<EvaluateFilesBean> evaluateFiles;



        public static class EvaluateFilesBean {
            public long createTime;
            public String evaluateId;
            public String fileId;
            public String id;
        }
    }
}
