package cn.seltavex.design.module.server.vo.temp;

import java.io.Serializable;

/**
 * First enter step, handed to the type's own enter screen. type: 1 worker, 2 company, 3 house
 * owner, 4 store; headPortrait is an uploaded file id.
 */
public class EnterParam implements Serializable {
    public int type;
    public String name;
    public String headPortrait;
    public String address;
    public String latitude;
    public String longitude;
    public String desc;

    public EnterParam(int type) {
        this.type = type;
    }
}
