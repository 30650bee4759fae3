/*
 * Company details with id, name, phone, description and fileId, all Strings.
 */
package cn.seltavex.design.module.server.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class ServerCompanyVo extends BaseVo {

    public String id;
    public String name;
    public String fileId;
    public String phone;
    public String describe;
}
