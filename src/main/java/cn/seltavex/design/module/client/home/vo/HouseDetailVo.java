/*
 * Holds one detail record as public fields with no logic: the item's own fields, latitude and
 * longitude, collected as an int, and two lists, hourseLeases with summary rows and
 * hourseLeaseFiles with file rows.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class HouseDetailVo extends BaseVo {

  public String id;
  public String leaserId;
  public String name;
  public String phone;
  public String hourseFlag;
  public String leaseName;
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
  public int status;
  public String easemodId;
  public long createTime;
  public String leaseFile;
  public String hourseType;
  public String hourseOrientation;
  public int collected;
  public double latitude;
  public double longitude;
  /**
   * Rows here are a smaller shape than the outer record: price, areaMeasure, floors and one
   * fileId.
   */
  public List<HourseLeasesBean> hourseLeases;
  public List<HourseLeaseFilesBean> hourseLeaseFiles;

  public static class HourseLeasesBean {

    public String id;
    public String name;
    public String address;
    public String phone;
    public String areaMeasure;
    public double price;
    public String describe;
    public String fileId;
    public int theFloor;
    public int totalFloor;
    public String hourseFlag;
  }

  /**
   * Each row ties a fileId to the record named by hourseLeaseId, with its own id and createTime.
   */
  public static class HourseLeaseFilesBean {

    public String id;
    public String hourseLeaseId;
    public String fileId;
    public long createTime;
  }
}
