/*
 * Reply holding a list of example entries together with the total, maxPage, current and size
 * counters.
 */
package cn.seltavex.design.module.server.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class ServerExampleVo extends BaseVo {

    public int total;
    public int maxPage;
    public int current;
    public int size;
    public List<ServerExampleVo.ListBean> list;

    /**
     * visitNum is an int; the entry's other fields are Strings.
     */
    public static class ListBean {

        public String id;
        public String fileId;
        public String title;
        public String totalPrice;
        public String areaMeasure;
        public String duration;
        public int visitNum;
    }
}
