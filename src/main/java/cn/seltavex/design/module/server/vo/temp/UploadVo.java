package cn.seltavex.design.module.server.vo.temp;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * Reply of file/uploadfile: fileUrl is shown, fileId is sent back in later requests.
 */
public class UploadVo extends BaseVo {

    public String fileId;
    public String fileUrl;
}
