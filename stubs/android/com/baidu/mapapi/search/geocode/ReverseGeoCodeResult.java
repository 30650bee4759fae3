// Stand-in for the Baidu reverse geocoding answer: the asked point with the address parts from the settings.
package com.baidu.mapapi.search.geocode;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    private final LatLng location;
    private final String address;
    private final AddressComponent addressDetail = new AddressComponent();

    /**
     * The address parts come from a new BDLocation whatever the point is, unlike the Baidu SDK's
     * lookup.
     */
    ReverseGeoCodeResult(LatLng location) {
        BDLocation setting = new BDLocation();
        this.location = location;
        address = setting.getAddrStr();
        addressDetail.province = setting.getProvince();
        addressDetail.city = setting.getCity();
        addressDetail.district = setting.getDistrict();
        addressDetail.street = setting.getStreet();
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }
}
