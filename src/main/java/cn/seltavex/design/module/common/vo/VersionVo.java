/*
 * Update check response; ServerActivity opens a dialog when update equals "1" and downloads from
 * downLoadUrl.
 */
package cn.seltavex.design.module.common.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class VersionVo extends BaseVo{

    public int versionCode;
    public String lastVersion;
    public String update;
    public String downLoadUrl;
    public String remark;
}
