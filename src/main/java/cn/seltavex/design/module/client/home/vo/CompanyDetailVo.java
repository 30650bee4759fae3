/*
 * Holds one company record as public fields with no logic, including visitorNumber, collected and
 * a list of decorationDetails entries.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class CompanyDetailVo extends BaseVo {

  public String address;
  public String easemodId;
  public String name;
  public String companyTypeId;
  public String describe;
  public int authStatus;
  public String fileId;
  public long createTime;
  public String phone;
  public String qrcodeImage;
  public String id;
  public int visitorNumber;
  public int collected;
  /**
   * Each entry keeps areaMeasure, totalPrice and duration as String, unlike the double fields in
   * ExampleDetailVo; decorationCaseFiles and decorationCaseDetails are untyped Object values.
   */
  public List<DecorationDetailsBean> decorationDetails;

  public static class DecorationDetailsBean {

    public String areaMeasure;
    public String describe;
    public String title;
    public String companyId;
    public String fileId;
    public String id;
    public String totalPrice;
    public int status;
    public long createTime;
    public int visitNum;
    public String decritionType;
    public Object decorationCaseFiles;
    public Object decorationCaseDetails;
    public String duration;
  }
}
