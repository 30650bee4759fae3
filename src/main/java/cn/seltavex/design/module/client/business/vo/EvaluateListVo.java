/*
 * Paged review list response, rendered row by row by EvaluateListAdapter.
 */
package cn.seltavex.design.module.client.business.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class EvaluateListVo extends BaseVo {

    public int maxPage;
    public int current;
    public int size;
    public int total;
    public List<ListBean> list;



    public static class ListBean {
        public String commodityId;
        public long createTime;
        public String describe;
        public String id;
        /**
         * Star rating that EvaluateListAdapter shows as whole stars.
         */
        public int startLevel;
        public String userFile;
        public String userName;
        /**
         * May be null or empty. EvaluateListAdapter then shows no thumbnails.
         */
        public List<EvaluateFilesBean> evaluateFiles;



        public static class EvaluateFilesBean {
            public long createTime;
            public String evaluateId;
            public String fileId;
            public String id;
        }
    }
}
