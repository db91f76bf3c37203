/*
 * Stand-in for the Huawei HMS API descriptor handed to HuaweiApiClient.Builder.addApi.
 */
package com.huawei.hms.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
