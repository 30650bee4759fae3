package cn.seltavex.design.module.server.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * onLine 1 means the worker is online.
 */
public class WorkerTableVo extends BaseVo {

    public String id;
    public String serviceArea;
    public int onLine;
    public String describe;
}
