package com.dorronix.libaray.utils.eventbus;

/**
 * An EventBus message: the int code of its EventCode and a payload.
 */
public class Event<T> {
    private final int mCode;
    private final T mData;

    public Event(C.EventCode code, T data) {
        this.mCode = code.getCode();
        this.mData = data;
    }

    public int getCode() {
        return mCode;
    }

    public T getData() {
        return mData;
    }
}
