/*
 * Mutable holder for a service reply: a status code, the HTTP code, a request id, a success flag,
 * untyped Errors and Message values, and a nested DataBean whose only content is an untyped Items
 * value. Nothing here validates or converts values.
 */
package com.aliyun.idrs.IDRSSDK.bean;

public class DetectionTimeBean {

    private String Code;
    private DataBean Data;
    /**
     * Errors and Message are typed Object, so whatever is stored comes back unconverted and
     * callers must check its runtime type before use.
     */
    private Object Errors;
    private int HttpCode;
    private Object Message;
    private String RequestId;
    private boolean Success;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public Object getErrors() {
        return Errors;
    }

    public void setErrors(Object Errors) {
        this.Errors = Errors;
    }

    public int getHttpCode() {
        return HttpCode;
    }

    public void setHttpCode(int HttpCode) {
        this.HttpCode = HttpCode;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public static class DataBean {

        private Object Items;

        public Object getItems() {
            return Items;
        }

        public void setItems(Object Items) {
            this.Items = Items;
        }
    }
}
