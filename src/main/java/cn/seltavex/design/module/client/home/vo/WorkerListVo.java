package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * Holds one page of worker rows; WorkerActivity requests it by pageNum, derives its page count
 * from total and size, and replaces or extends the adapter data with list.
 */
public class WorkerListVo extends BaseVo {

  public int total;
  public int maxPage;
  public int current;
  public int size;
  public List<WorkerListVo.ListBean> list;

  public static class ListBean {

    public Object serviceArea;
    public int distance;
    public Object collected;
    public String describe;
    public String phone;
    public String name;
    public String headPortrait;
    public String id;
    public double totalPrice;
    public String categoryName;
    public int sex;
    public int workYears;
    public Object authStatus;
  }
}
