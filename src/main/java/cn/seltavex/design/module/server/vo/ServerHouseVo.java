/*
 * Reply holding a list of house entries together with the total, maxPage, current and size
 * counters.
 */
package cn.seltavex.design.module.server.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class ServerHouseVo extends BaseVo {

    public int total;
    public int maxPage;
    public int current;
    public int size;
    public List<ServerHouseVo.ListBean> list;

    /**
     * Every entry field is a String, price and areaMeasure included.
     */
    public static class ListBean {

        public String id;
        public String fileId;
        public String name;
        public String price;
        public String areaMeasure;
        public String hourseFlag;
        public String address;
    }
}
