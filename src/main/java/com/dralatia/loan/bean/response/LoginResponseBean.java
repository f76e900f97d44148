package com.dralatia.loan.bean.response;

/**
 * The UserLogin reply: the envelope's returnCode and Message ("00" is success) beside uid and sessionid, with no data.
 */
public class LoginResponseBean extends ResponseBean<Object> {

    public String uid;
    public String sessionid;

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
