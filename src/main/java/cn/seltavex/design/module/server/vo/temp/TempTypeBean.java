package cn.seltavex.design.module.server.vo.temp;

/**
 * A choice in a local pick list: its code and its label.
 */
public class TempTypeBean {
    public int type;
    public String title;

    public TempTypeBean() {
    }

    public TempTypeBean(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
