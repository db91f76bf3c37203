/*
 * Stand-in for Baidu location (com.baidu.location), which Maven Central does not serve: one
 * location report.
 */
package com.baidu.location;

public class BDLocation {

    /**
     * The fix came from satellites.
     */
    public static final int TypeGpsLocation = 61;
    /**
     * No fix could be had (no permission, no provider, or no known position).
     */
    public static final int TypeCriteriaException = 62;
    /**
     * The fix came from the network (or another non-satellite provider).
     */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;

    BDLocation(int locType) {
        this.locType = locType;
    }

    void setCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    void setAddress(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Null when no address was asked for or none was found; the same for province and city.
     */
    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
