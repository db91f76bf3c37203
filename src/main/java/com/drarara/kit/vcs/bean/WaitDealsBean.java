package com.drarara.kit.vcs.bean;

/**
 * A transaction to record again: the wait task's id, the policy number, the transaction it
 * replaces and that transaction's form entries (transaction.param, the meta JSON text). It comes
 * from the waiting-deals page or from the server's reject info.
 */
public class WaitDealsBean {

    private String id;
    private String insuranceNo;
    private String originTransactionId;
    private Transaction transaction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getOriginTransactionId() {
        return originTransactionId;
    }

    public void setOriginTransactionId(String originTransactionId) {
        this.originTransactionId = originTransactionId;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The replaced transaction; param holds its form entries as JSON text.
     */
    public static class Transaction {

        private String param;

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }
    }
}
