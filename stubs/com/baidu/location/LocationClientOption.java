/*
 * Stand-in for Baidu location (com.baidu.location), which Maven Central does not serve: what a
 * LocationClient reports besides the coordinates.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean needAddress;

    /**
     * True: the report carries country, province and city.
     */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /**
     * Chooses the vendor's newer address service; the stand-in has one way to find the address.
     */
    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
