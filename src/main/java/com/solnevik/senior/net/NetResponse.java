package com.solnevik.senior.net;

/**
 * The envelope of every backend answer: {"status":200,"msg":"...","data":...}. A status of 200 is
 * success; any other status carries the reason in msg.
 */
public class NetResponse<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return status == 200;
    }
}
