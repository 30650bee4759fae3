/*
 * One page of system messages. SystemMessageActivity derives the page count from total and size,
 * shows list, and requests details by each ListBean's id.
 */
package cn.seltavex.design.module.common.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class SystemMessageVo extends BaseVo{

    public int current;
    public int size;
    public int total;
    public int maxPage;
    public List<ListBean> list;

    public static class ListBean {

        public String title;
        public String content;
        public int type;
        public long createTime;
        public String id;
    }
}
