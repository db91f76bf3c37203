/*
 * Chooses which API singleton getNetwork returns from the static TYPE, which starts at 2
 * (Financial) and can be changed by setTYPE.
 */
package com.aliyun.idrs.IDRSSDK.network;

public class SdkApiFactory {

    public static final int ProprietaryCloud = 0;
    public static final int Advance = 1;
    public static final int Financial = 2;

    private static int TYPE = 2;

    public static API getNetwork() {
        if (TYPE == ProprietaryCloud) {
            return SdkProprietaryApi.getInstance();
        } else if (TYPE == Advance) {
            return SdkAdvanceApi.getInstance();
        } else if (TYPE == Financial) {
            return SdkFinancialApi.getInstance();
        }
        // Reached when TYPE is outside 0 to 2, so callers then get null.
        return null;
    }

    public static void setTYPE(int TYPE) {
        SdkApiFactory.TYPE = TYPE;
    }
}
