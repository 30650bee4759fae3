/*
 * Holds a list of banner entries, each with fileId, id, itemId, location and type, as requested
 * and shown by WorkerActivity.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class BannerVo extends BaseVo {

  public List<DataBean> data;

  /**
   * The cast is unchecked, so the list is expected to hold the type that elementType reports.
   */
  @Override
  public void setDataList(List<?> list) {
    this.data = (List<DataBean>) list;
  }

  @Override
  public Class<?> elementType() {
    return DataBean.class;
  }

  public static class DataBean {

    public String fileId;
    public String id;
    public String itemId;
    public int location;
    public int type;
  }
}
