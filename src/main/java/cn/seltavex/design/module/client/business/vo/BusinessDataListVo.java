/*
 * Paged business list response with one ListBean per business, read by BusinessDataAdapter.
 */
package cn.seltavex.design.module.client.business.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class BusinessDataListVo extends BaseVo {

    public int maxPage;
    public int current;
    public int size;
    public int total;
    public List<ListBean> list;


    public static class ListBean {
        public String address;
        public String createTime;
        /**
         * The spelling describle is the key BusinessDataAdapter reads for the description line.
         */
        public String describle;
        public String fileId;
        public String id;
        public String name;
        public String phone;
        public int type;
    }
}
