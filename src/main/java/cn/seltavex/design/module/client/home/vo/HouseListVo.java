/*
 * Holds one page of rows: total, maxPage, current and size describe the page, and list carries
 * rows shaped like HouseDetailVo's top-level fields without detail-only ones such as leaseName,
 * collected and the coordinates.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class HouseListVo extends BaseVo {

  public int total;
  public int maxPage;
  public int current;
  public int size;
  public List<HouseListVo.ListBean> list;

  public static class ListBean {

    public String id;
    public String leaserId;
    public String name;
    public String phone;
    public String hourseFlag;
    public String hourseLeaseTypeId;
    public double price;
    public String areaMeasure;
    public String address;
    public int kirchen;
    public int totalFloor;
    public int theFloor;
    public int elevator;
    public String apartmentlayout;
    public String describe;
    public String fileId;
    public String easemodId;
    public long createTime;
    public String hourseType;
    public String hourseOrientation;
    public int status;
    /**
     * Element type is unspecified, so entries can only be read as Object.
     */
    public List<?> hourseLeaseFiles;
  }
}
