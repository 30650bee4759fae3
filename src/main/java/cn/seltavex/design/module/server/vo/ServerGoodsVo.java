/*
 * Reply holding a list of goods together with the total, maxPage, current and size counters.
 */
package cn.seltavex.design.module.server.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class ServerGoodsVo extends BaseVo {

    public int total;
    public int maxPage;
    public int current;
    public int size;
    public List<ServerGoodsVo.ListBean> list;

    /**
     * price is a double and stock an int here.
     */
    public static class ListBean {

        public String id;
        public String fileId;
        public String name;
        public double price;
        public int stock;
    }
}
