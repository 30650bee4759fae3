/*
 * Differs from the other enter bodies: headPortrait takes the place of fileId, serviceArea that of
 * address, and the category is sent as both id and name.
 */
package cn.seltavex.design.module.server.vo.temp;

/**
 * Body of worker/saveWorker; the picture fields hold uploaded file ids.
 */
public class EnterWorkerParam {
    public String headPortrait;
    public String name;
    public String serviceArea;
    public String latitude;
    public String longitude;
    public String describe;
    public String phone;
    public String userId;
    /**
     * categoryId and categoryName go together; both are sent.
     */
    public String categoryId;
    public String categoryName;
    public String idCardFront;
    public String idCardBack;
    public String holdCard;
    public String certificate;
}
