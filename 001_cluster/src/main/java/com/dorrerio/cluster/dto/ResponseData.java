package com.dorrerio.cluster.dto;

/**
 * Answer of every cluster and service call: a status and, where the call found something, its data.
 */
public class ResponseData {

    private Status status;
    private Object data;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseData [status=" + status + ", data=" + data + "]";
    }
}
