/*
 * Carries the house listing form as public fields with no logic; prices, sizes, floors and
 * coordinates are kept as Strings, while kirchen and elevator are ints.
 */
package cn.seltavex.design.module.server.vo;

/**
 * Body of hourseLease/saveHourseLease. hourseLeaseFiles holds the uploaded file ids joined by ",".
 */
public class PublishHouseBean {
    public String name;
    public String price;
    public String areaMeasure;
    public String address;
    public String latitude;
    public String longitude;
    public String theFloor;
    public String totalFloor;
    public String apartmentlayout;
    public String hourseFlag;
    public String hourseOrientation;
    /**
     * An int, so it reads 0 when left unset.
     */
    public int kirchen;
    public int elevator;
    public String describe;
    public String hourseLeaseFiles;
    public String leaserId;
    public String phone;
}
