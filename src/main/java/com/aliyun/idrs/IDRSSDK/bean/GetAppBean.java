/*
 * Mutable holder for the reply to an app lookup. It has the same outer status fields as other
 * replies, plus a DataBean describing one app: its key pair, creation time, creator, department,
 * disabled flag, id, name and package name. Values are stored and returned as given; nothing is
 * parsed or checked.
 */
package com.aliyun.idrs.IDRSSDK.bean;

public class GetAppBean {

    private String Code;
    private DataBean Data;
    private Object Errors;
    /**
     * Primitive int, so a reply without an HTTP code leaves it at 0 rather than null.
     */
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

    /**
     * Nested per-app record; it is a static class, so it can be built without an outer GetAppBean
     * instance.
     */
    public static class DataBean {

        private String AccessKey;
        /**
         * The secret is held as a plain String and returned unchanged by its getter.
         */
        private String AccessSecret;
        /**
         * Creation time is kept as text; no date parsing happens here, so callers must parse it
         * themselves.
         */
        private String CreatedAt;
        /**
         * Unlike the other descriptive fields, the creator name is an Object, so its runtime type
         * depends on whatever was assigned.
         */
        private Object CreatorName;
        private String DepartmentId;
        private String DepartmentName;
        /**
         * Primitive boolean, so an app with no stored value reads as not disabled (false).
         */
        private boolean Disabled;
        private String Id;
        private String Name;
        private String PackageName;

        public String getId() {
            return Id;
        }

        /**
         * The parameter is lowercase, so the bare assignment reaches the field without needing
         * this.
         */
        public void setId(String id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(String CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public String getAccessKey() {
            return AccessKey;
        }

        public void setAccessKey(String AccessKey) {
            this.AccessKey = AccessKey;
        }

        public String getAccessSecret() {
            return AccessSecret;
        }

        public void setAccessSecret(String AccessSecret) {
            this.AccessSecret = AccessSecret;
        }

        public boolean isDisabled() {
            return Disabled;
        }

        public void setDisabled(boolean Disabled) {
            this.Disabled = Disabled;
        }

        public Object getCreatorName() {
            return CreatorName;
        }

        public void setCreatorName(Object CreatorName) {
            this.CreatorName = CreatorName;
        }

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String PackageName) {
            this.PackageName = PackageName;
        }

        public String getDepartmentId() {
            return DepartmentId;
        }

        public void setDepartmentId(String DepartmentId) {
            this.DepartmentId = DepartmentId;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String DepartmentName) {
            this.DepartmentName = DepartmentName;
        }
    }
}
