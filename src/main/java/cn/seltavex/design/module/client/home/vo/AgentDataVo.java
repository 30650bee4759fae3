/*
 * Holds one record as plain public fields with no logic, plus a nested page of hourseLeases whose
 * ListBean rows carry name, price, floor and file data.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class AgentDataVo extends BaseVo {

  public String id;
  public String name;
  public String leaseTypeId;
  public String describe;
  public String address;
  public String phone;
  public int authStatus;
  public int selected;
  public int visitNum;
  public String fileId;
  public long createTime;
  /**
   * Paged block: total, maxPage, size and current describe the page, and list holds its rows; it
   * stays null unless assigned.
   */
  public AgentDataVo.HourseLeasesBean hourseLeases;

  public static class HourseLeasesBean {

    public int total;
    public int maxPage;
    public int size;
    public int current;
    public List<ListBean> list;

    public static class ListBean {

      public String id;
      public String name;
      public String phone;
      public String areaMeasure;
      public double price;
      public String describe;
      public String fileId;
      public String hourseFlag;
      public String address;
      public int theFloor;
      public int totalFloor;
      public String hourseType;
    }
  }
}
