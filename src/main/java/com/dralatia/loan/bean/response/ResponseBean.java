/*
 * Carries the server's reply envelope: a return code, a message and a payload of type T, exposed
 * both as public fields and through getters and setters. LoginResponseBean extends it with uid and
 * sessionid.
 */
package com.dralatia.loan.bean.response;

/**
 * The server's envelope {"returnCode": "00", "Message": "...", "data": T}; "00" is success.
 */
public class ResponseBean<T> {

    public String returnCode;
    public String Message;
    public T data;

    public boolean isSuccess() {
        // Comparing from the constant side makes a null returnCode read as failure instead of
        // throwing.
        return "00".equals(returnCode);
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /** The envelope's Message, "" when the reply has none. */
    public String getMessage() {
        return Message == null ? "" : Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseBean{returnCode=" + returnCode + ", Message=" + Message + ", data=" + data + "}";
    }
}
