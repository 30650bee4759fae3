/*
 * Holds one detail record as public fields with no logic, with totalPrice and duration as double,
 * plus decorationCaseFiles rows that each pair a caseId with a fileId.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class ExampleDetailVo extends BaseVo {

  public String id;
  public String title;
  public String companyId;
  public String fileId;
  public double totalPrice;
  public int status;
  public long createTime;
  public int visitNum;
  public String areaMeasure;
  public String describe;
  public String caseDetail;
  public double duration;
  public String decritionType;
  public List<DecorationCaseFilesBean> decorationCaseFiles;

  public static class DecorationCaseFilesBean {

    public String id;
    public String caseId;
    public String fileId;
    public long createTime;
  }
}
