package com.dralatia.loan.bean.response;

/**
 * The UserLogin reply {"returnCode": "00", "Message": "...", "uid": "...", "sessionid": "..."}; "00" is success.
 */
public class LoginResponseBean {

    public String returnCode;
    public String Message;
    public String uid;
    public String sessionid;

    public boolean isSuccess() {
        return "00".equals(returnCode);
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /** The reply's Message, "" when it has none. */
    public String getMessage() {
        return Message == null ? "" : Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    public String toString() {
        return "LoginResponseBean{returnCode=" + returnCode + ", Message=" + Message + ", uid=" + uid + ", sessionid=" + sessionid + "}";
    }
}
