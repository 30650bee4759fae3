/*
 * Deprecated cart model holding a flat list of rows. The three-argument row constructor fills
 * name, number and price only, leaving imgurl null.
 */
package cn.seltavex.design.module.client.car.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

@Deprecated
public class ShopCarVo_v2 extends BaseVo {

    public List<RowsBean> itemShopCarts;

    public static class RowsBean {

        public String imgurl;
        public String itemname;
        public int number;
        public double price;

        public RowsBean() {
        }

        public RowsBean(String itemname, int number, double price) {
            this.itemname = itemname;
            this.number = number;
            this.price = price;
        }
    }
}
