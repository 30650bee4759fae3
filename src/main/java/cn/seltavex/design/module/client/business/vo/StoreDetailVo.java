/*
 * Full store profile. It includes verification and card images, a QR code image, a collected flag
 * and the store's goods list. Many fields are typed Object, so they take whatever shape the parsed
 * JSON gives them.
 */
package cn.seltavex.design.module.client.business.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class StoreDetailVo extends BaseVo {

    public String id;
    public String name;
    public Object certificate;
    public Object typeId;
    public String describe;
    public String mainBusiness;
    public String doorWay;
    public String address;
    public String phone;
    public Object lang;
    public Object lat;
    public Object faultReason;
    public int authStatus;
    public Object holdCard;
    public String qrcodeImage;
    public Object idCardFront;
    public Object idCardBack;
    public Object userId;
    public Object distance;
    public long createTime;
    public String fileId;
    /**
     * Int flag for whether the current user has collected this store.
     */
    public int collected;
    public List<CommoditiesBean> commodities;


    /**
     * Serializable, so instances can be passed where a Serializable value is required.
     */
    public static class CommoditiesBean implements Serializable {
        public Object createTime;
        public Object describe;
        public Object fileIdList;
        public String fileId;
        public String id;
        public String name;
        public double price;
        /**
         * A string here, while the other goods classes hold salesVolume as an int.
         */
        public String salesVolume;
        public int status;
        public int stock;
        public String storeId;
        /**
         * Picked quantity for this good, matching GoodsListVo.ListBean.tempNum.
         */
        public int tempNum;
        public Object transportFee;
    }
}
