/*
 * Holds a list of AddressVo items: setDataList stores the incoming list cast to AddressVo, and
 * elementType names that class.
 */
package cn.seltavex.design.module.client.me.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class AddressListVo extends BaseVo {

    public List<AddressVo> data;

    @Override
    public void setDataList(List<?> data) {
        this.data = (List<AddressVo>) data;
    }

    @Override
    public Class<?> elementType() {
        return AddressVo.class;
    }
}
