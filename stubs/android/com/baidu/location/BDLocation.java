// Stand-in for a Baidu location fix. A new one holds the location from the settings (Java system properties):
// stub.location.lat / .lng (BD09LL), .province, .city, .district, .street, .address.
package com.baidu.location;

public class BDLocation {
    private final double latitude = Double.parseDouble(System.getProperty("stub.location.lat", "30.2799"));
    private final double longitude = Double.parseDouble(System.getProperty("stub.location.lng", "120.1334"));
    private final String province = System.getProperty("stub.location.province", "浙江省");
    private final String city = System.getProperty("stub.location.city", "杭州市");
    private final String district = System.getProperty("stub.location.district", "西湖区");
    private final String street = System.getProperty("stub.location.street", "文三路");
    private final String address = System.getProperty("stub.location.address", province + city + district + street);

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 30f;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return address;
    }
}
