/*
 * Holds one page of results: maxPage, total, size and current describe the paging, and list
 * carries the ListBean entries. ListBean is a plain record of public fields for each entry and has
 * no logic.
 */
package cn.seltavex.design.module.client.me.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class CollectVo extends BaseVo {

    public int maxPage;
    public int total;
    public int size;
    public int current;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public String name;
        public String serviceArea;
        public boolean authStatus;
        public String headPortrait;
        public String fileId;
        public String categoryName;
        public int sex;
        public String distance;
        public String mainBusiness;
        public int visitNum;
        public double totalPrice;
        public String describe;
        public int visitorNumber;
        public String phone;
    }
}
