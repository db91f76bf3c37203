package com.drarara.collect.bean;

/**
 * Login request body: the typed account, the client type, the password as MD5 hex, the same
 * password RSA-encrypted (or the calling app's password for a jump login) and the hour-minute
 * salt.
 */
public class LoginBean {

    private String account;
    private String clientType;
    private String password;
    private String newPassword;
    private String salt;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
