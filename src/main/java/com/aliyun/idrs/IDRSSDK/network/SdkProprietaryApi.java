package com.aliyun.idrs.IDRSSDK.network;

/**
 * 专有云版: the financial edition's requests, sent to the service of the proprietary-cloud
 * deployment, which here is the same service (SdkFinancialApi.SERVICE_URL).
 */
public class SdkProprietaryApi extends SdkFinancialApi {

    private static SdkProprietaryApi sdkApi = new SdkProprietaryApi();

    public static SdkProprietaryApi getInstance() {
        return sdkApi;
    }

    private SdkProprietaryApi() {
        super(SERVICE_URL);
    }
}
