/*
 * Plain detail record with no logic; authStatus is boolean and sex a String here, unlike the
 * Object and int types in WorkerListVo.ListBean.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class WorkerDetailVo extends BaseVo {

  public String id;
  public String name;
  public String headPortrait;
  public String phone;
  public String describe;
  public double totalPrice;
  public String categoryName;
  public String serviceArea;
  public boolean authStatus;
  public int collected;
  public int workYears;
  public String easemodId;
  public String sex;
  public Object distance;
  public int attestationStatus;
}
