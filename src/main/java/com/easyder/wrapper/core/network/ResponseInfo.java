package com.easyder.wrapper.core.network;

/**
 * A failed call: the reply's state (or the HTTP code, 0 for no answer), its message and the path
 * the caller requested.
 */
public class ResponseInfo {
    private final int state;
    private final String msg;
    private final String url;

    public ResponseInfo(int state, String msg, String url) {
        this.state = state;
        this.msg = msg;
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
