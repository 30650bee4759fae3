/*
 * One system message as returned by getMessageById; SystemMessageActivity passes its content and
 * title to RichTextActivity.
 */
package cn.seltavex.design.module.common.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class MessageDetailVo extends BaseVo{

    public String id;
    public String title;
    public String content;
    public int type;
    public long createTime;
}
