/*
 * Holds the account data Gson maps from server JSON. It implements Serializable because
 * GlobalVariables keeps it in its user field, and Java serialization of that object needs every
 * field to be serializable.
 */
package com.selnetor.interview.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Gson accepts either m_id or id for this field and writes m_id when serializing.
     */
    @SerializedName(value = "m_id", alternate = "id")
    private long userId;

    @SerializedName(value = "account")
    private String account;

    @SerializedName(value = "username")
    private String username;

    @SerializedName(value = "head_pic_path")
    private String headPicPath;

    @SerializedName(value = "token")
    private String token;

    /**
     * This field and the other getter-only fields can change only through Gson deserialization.
     */
    @SerializedName(value = "easemob_account")
    private String easemobAccount;

    @SerializedName(value = "easemob_password")
    private String easemobPassword;

    /**
     * These are ints, so a key missing from the JSON leaves them at 0.
     */
    @SerializedName(value = "check_status")
    private int checkStatus;

    @SerializedName(value = "is_first")
    private int isFirst;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public long getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadPicPath() {
        return headPicPath;
    }

    public String getToken() {
        return token;
    }

    public String getEasemobAccount() {
        return easemobAccount;
    }

    public String getEasemobPassword() {
        return easemobPassword;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }
}
