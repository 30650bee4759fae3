package cn.seltavex.design.module.server.vo.temp;

/**
 * Body of hourseOwner/addHourseOwnerRenzheng; the picture fields hold uploaded file ids.
 */
public class EnterHouseParam {
    public String fileId;
    public String name;
    public String address;
    public String describe;
    public String phone;
    public String userId;
    public String leaseTypeId;
    public String idCardFront;
    public String idCardBack;
    public String holdCard;
    public String certificate;
}
