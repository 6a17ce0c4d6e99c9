package com.nearme.aidl;

/**
 * Stand-in for the OPPO account SDK's parcel of a sign-in result: the result code (30001001 =
 * signed in), its message, the user name and the auth token.
 */
public class UserEntity {
    private int result;
    private String resultMsg;
    private String username;
    private String authToken;

    public UserEntity() {
    }

    public UserEntity(int result, String resultMsg, String username, String authToken) {
        this.result = result;
        this.resultMsg = resultMsg;
        this.username = username;
        this.authToken = authToken;
    }

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public String toString() {
        return "UserEntity{result=" + result + ", resultMsg=" + resultMsg + ", username=" + username
                + ", authToken=" + authToken + "}";
    }
}
