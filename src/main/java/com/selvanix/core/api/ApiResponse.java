/*
 * Holds one API reply, either parsed by Gson or built locally as a failure. A status of "ok" means
 * success, state holds a numeric error code that defaults to 0, and data holds the JSON payload.
 */
package com.selvanix.core.api;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class ApiResponse implements Serializable {

    public static final int ERROR_USER_CHANGE_PASSWORD = 12002;
    /**
     * ApiClient turns ERROR_TOKEN_NEED_FRESH into a token refresh and ERROR_REFRESH_TOKEN_EXPIRE
     * into an AuthExpiredException.
     */
    public static final int ERROR_REFRESH_TOKEN_EXPIRE = 12004;
    public static final int ERROR_TOKEN_NEED_FRESH = 12006;
    private static final long serialVersionUID = 7244092548780513597L;
    private JsonElement data;
    private String message;
    private int state;
    private String status;

    /**
     * Leaves state at 0 and data null, so a failed response still reports state 0 but fails
     * isResponseValid.
     */
    public static ApiResponse getFailedResponse(final Exception e) {
        final ApiResponse response = new ApiResponse();
        response.status = "failed";
        response.message = e.getMessage();
        return response;
    }

    public static ApiResponse getFailedResponse(final String errorMessage) {
        final ApiResponse response = new ApiResponse();
        response.status = "failed";
        response.message = errorMessage;
        return response;
    }

    /**
     * A null or JSON-null payload turns this reply into a failure, even when its status was "ok".
     */
    public void failIfNull() {
        if (data == null || data.isJsonNull()) {
            status = "failed";
            message = "response is null";
        }
    }

    public JsonElement getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Requires state 0 and a non-null payload, whatever the status says.
     */
    public boolean isResponseValid() {
        return getState() == 0 && getData() != null && !(getData().isJsonNull());
    }

    public boolean isSuccess() {
        return "ok".equals(status);
    }

    public void setData(final JsonElement data) {
        this.data = data;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setStatus(final String status) {
        this.status = status;
    }
}
