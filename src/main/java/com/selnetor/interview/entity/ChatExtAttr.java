/*
 * Carries sender and receiver names and avatars for a chat between Android components as a
 * Parcelable. The four strings default to empty strings and go into and out of the parcel in one
 * fixed order, which the Parcel constructor and writeToParcel must keep matching.
 */
package com.selnetor.interview.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatExtAttr implements Parcelable {
    private String sendName = "";
    private String sendAvatar = "";
    private String receiveName = "";
    private String receiveAvatar = "";

    public ChatExtAttr() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; reordering only one side swaps
     * values silently. A null that was written comes back as null, not the empty default.
     */
    protected ChatExtAttr(Parcel in) {
        sendName = in.readString();
        sendAvatar = in.readString();
        receiveName = in.readString();
        receiveAvatar = in.readString();
    }

    /**
     * Parcelable requires this: the framework uses CREATOR to rebuild single instances and typed
     * arrays from a parcel.
     */
    public static final Creator<ChatExtAttr> CREATOR = new Creator<ChatExtAttr>() {
        @Override
        public ChatExtAttr createFromParcel(Parcel in) {
            return new ChatExtAttr(in);
        }

        @Override
        public ChatExtAttr[] newArray(int size) {
            return new ChatExtAttr[size];
        }
    };

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveAvatar() {
        return receiveAvatar;
    }

    public void setReceiveAvatar(String receiveAvatar) {
        this.receiveAvatar = receiveAvatar;
    }

    @Override
    public String toString() {
        return "ChatExtAttr{" +
                "sendName='" + sendName + '\'' +
                ", sendAvatar='" + sendAvatar + '\'' +
                ", receiveName='" + receiveName + '\'' +
                ", receiveAvatar='" + receiveAvatar + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero states the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sendName);
        dest.writeString(sendAvatar);
        dest.writeString(receiveName);
        dest.writeString(receiveAvatar);
    }
}
