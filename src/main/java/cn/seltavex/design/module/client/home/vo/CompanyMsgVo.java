/*
 * Plain company record with public fields and no logic, matching CompanyListVo.ListBean without
 * easemodId but with phone.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class CompanyMsgVo extends BaseVo {

  public String id;
  public String name;
  public String companyTypeId;
  public String describe;
  public String address;
  public String fileId;
  public int visitorNumber;
  public int authStatus;
  public long createTime;
  public String phone;
}
