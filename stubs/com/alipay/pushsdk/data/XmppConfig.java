/*
 * Stand-in for the mPaaS push SDK's XmppConfig: the push connection's host, port and protocol
 * version (empty / 0 until loaded).
 */
package com.alipay.pushsdk.data;

public class XmppConfig {
    public String host = "";
    public int port;
    public int protocolVersion;
}
