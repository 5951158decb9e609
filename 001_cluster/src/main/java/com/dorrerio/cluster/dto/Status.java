package com.dorrerio.cluster.dto;

/**
 * Outcome of a call: its code, the HTTP code to answer with (see
 * ServiceUtil.convertHTTPStatusCodeFromCode), a message and a detail text.
 */
public class Status {

    private int code;
    private int httpCode;
    private String message;
    private String detail;

    public Status(int code, int httpCode, String message, String detail) {
        this.code = code;
        this.httpCode = httpCode;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "Status [code=" + code + ", httpCode=" + httpCode + ", message=" + message + ", detail=" + detail + "]";
    }
}
