/*
 * Holds one page of company rows: total, maxPage, current and size describe the page, and list
 * carries the rows, each a plain record with no logic.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class CompanyListVo extends BaseVo {

  public int total;
  public int maxPage;
  public int current;
  public int size;
  public List<CompanyListVo.ListBean> list;

  public static class ListBean {

    public String address;
    public String companyTypeId;
    public long createTime;
    public String describe;
    public String easemodId;
    public String fileId;
    public String id;
    public String name;
    public int authStatus;
    public int visitorNumber;
  }
}
