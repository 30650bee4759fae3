/*
 * A section entry for the deprecated section adapter. The two-argument constructor makes a header
 * carrying a title, and the other wraps one ShopCarVo_v2.RowsBean as content. Each entry keeps its
 * own select flag.
 */
package cn.seltavex.design.module.client.car.vo;

import com.chad.library.adapter.base.entity.SectionEntity;

@Deprecated
public class ShopCarSection extends SectionEntity<ShopCarVo_v2.RowsBean> {
    private boolean isSelect;

    public ShopCarSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ShopCarSection(ShopCarVo_v2.RowsBean t) {
        super(t);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
