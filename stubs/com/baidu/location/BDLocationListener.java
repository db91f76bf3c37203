/*
 * Stand-in for Baidu location (com.baidu.location), which Maven Central does not serve: hears the
 * locations a LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
