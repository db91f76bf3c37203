/*
 * Stand-in for the Huawei HMS push token result: a return code (0 = token requested; the token
 * itself arrives at the app's PushReceiver.onToken).
 */
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final TokenRes tokenRes;

    public TokenResult(int retCode) {
        tokenRes = new TokenRes(retCode);
    }

    public TokenRes getTokenRes() {
        return tokenRes;
    }

    public static final class TokenRes {
        private final int retCode;

        TokenRes(int retCode) {
            this.retCode = retCode;
        }

        public int getRetCode() {
            return retCode;
        }
    }
}
