/*
 * Category list response. setDataList and elementType let BaseVo-based code fill data with
 * DataBean elements.
 */
package cn.seltavex.design.module.client.business.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class CategoryVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean {
        public long createTime;
        public String id;
        public String name;
        public int status;
        public Object totalPrice;
        public int categoryType;

        public DataBean() {
        }

        /**
         * Name comes first and id second, the reverse of the field order.
         */
        public DataBean(String name, String id) {
            this.id = id;
            this.name = name;
        }
    }

    @Override
    public void setDataList(List<?> list) {
        // The cast is unchecked, so a list of another element type fails only when an element is
        // read as DataBean.
        this.data = (List<DataBean>) list;
    }

    @Override
    public Class<?> elementType() {
        return DataBean.class;
    }
}
