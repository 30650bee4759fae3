package cn.seltavex.design.module.server.vo.temp;

/**
 * Body of decrotionCompany/saveDecrotionCompany; the picture fields hold uploaded file ids.
 */
public class EnterCompanyParam {
    public String fileId;
    public String name;
    public String address;
    public String latitude;
    public String longitude;
    public String describe;
    public String phone;
    public String userId;
    public String companyTypeId;
    public String idCardFront;
    public String idCardBack;
    public String holdCard;
    public String certificate;
}
