package com.oppo.swpcontrol.net;

import org.apache.http.HttpResponse;

/** Result of an HttpClient call: the status code (-1 when no status was read), the body text and the response. */
public class HttpData {

    private int code;
    private String data;
    private HttpResponse httpResponse;

    public HttpData(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }
}
