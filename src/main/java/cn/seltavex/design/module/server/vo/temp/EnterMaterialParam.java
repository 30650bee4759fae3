/*
 * Holds the same fields as EnterCompanyParam, with typeId in place of companyTypeId and one more
 * field, doorWay.
 */
package cn.seltavex.design.module.server.vo.temp;

/**
 * Body of materialStore/addMaterialStore; the picture fields hold uploaded file ids.
 */
public class EnterMaterialParam {
    public String fileId;
    public String name;
    public String address;
    /**
     * Coordinates are carried as Strings, not numbers.
     */
    public String latitude;
    public String longitude;
    public String describe;
    public String phone;
    public String userId;
    public String typeId;
    public String idCardFront;
    public String idCardBack;
    public String holdCard;
    public String certificate;
    public String doorWay;
}
