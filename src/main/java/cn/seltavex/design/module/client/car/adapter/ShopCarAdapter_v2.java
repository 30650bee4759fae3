/*
 * Binds a deprecated section list of ShopCarSection entries, using item_shop_car for content rows
 * and header_shop_car for header rows. Header rows show their header text as the store title and
 * report taps on their select icon. getTestData builds an in-memory list in the same shape.
 */
package cn.seltavex.design.module.client.car.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.car.vo.ShopCarSection;
import cn.seltavex.design.module.client.car.vo.ShopCarVo_v2;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ShopCarAdapter_v2 extends BaseSectionQuickAdapter<ShopCarSection, BaseRecyclerHolder> {
    public static final int TYPE_LAB_GROUP = 0;
    public static final int TYPE_LAB_CHILD = 1;

    public ShopCarAdapter_v2() {
        // The first layout is for content rows and the second for headers; starting with no data
        // means entries arrive later.
        super(R.layout.item_shop_car, R.layout.header_shop_car, null);
    }

    @Override
    protected void convertHead(BaseRecyclerHolder helper, ShopCarSection item) {
        helper.setText(R.id.tv_shop, item.header);
        // Registers the header's select icon so taps reach the item-child-click callback.
        helper.addOnClickListener(R.id.iv_select);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, ShopCarSection item) {

    }

    public void setHeaderItem(ShopCarSection item) {}

    public List<ShopCarSection> getIndexSelection(String itemType) {
        List<ShopCarSection> list = new ArrayList<>();
        return list;
    }

    public String getCalculateParam() {
        return "";
    }

    public String getIds() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    /**
     * Builds three headers, each followed by two rows, nine entries in all. In each row, number is
     * the inner index j (0 or 1) and price is the header index i, so header 2's rows cost 2.0.
     */
    public List<ShopCarSection> getTestData() {
        List<ShopCarSection> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(new ShopCarSection(true, "门店信息" + i));
            for (int j = 0; j < 2; j++) {
                ShopCarVo_v2.RowsBean rowsBean = new ShopCarVo_v2.RowsBean("测试商品" + j, j, i);
                list.add(new ShopCarSection(rowsBean));
            }
        }
        return list;
    }
}
