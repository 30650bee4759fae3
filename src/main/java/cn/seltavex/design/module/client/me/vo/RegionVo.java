/*
 * Holds a list of DataBean entries: setDataList stores the incoming list cast to DataBean, and
 * elementType names DataBean. Each DataBean carries an id, name, code, parentId, type and path.
 */
package cn.seltavex.design.module.client.me.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class RegionVo extends BaseVo {
    public List<DataBean> data;

    @Override
    public void setDataList(List<?> data) {
        this.data = (List<DataBean>) data;
    }

    @Override
    public Class<?> elementType() {
        return DataBean.class;
    }

    public static class DataBean {
        public int id;
        public String name;
        public String code;
        public String parentId;
        public int type;
        public String path;
    }
}
