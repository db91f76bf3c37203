package com.drarara.kit.vcs.bean;

/**
 * Data of an outside jump into the app: the account to log in with, the transaction to open or the
 * document to look up.
 */
public class AppJumpBean {

    private String account;
    private String password;
    private String newTransaction;
    private String type;
    private String documentNo;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewTransaction() {
        return newTransaction;
    }

    public void setNewTransaction(String newTransaction) {
        this.newTransaction = newTransaction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }
}
