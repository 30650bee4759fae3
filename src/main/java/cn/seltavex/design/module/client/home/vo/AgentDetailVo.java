/*
 * Carries one record as public fields with no logic, sharing AgentDataVo's top-level fields,
 * adding qrcodeImage and dropping the nested hourseLeases page.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class AgentDetailVo extends BaseVo {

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
  public String qrcodeImage;
}
