/*
 * Stand-in for the interface of the separate push agent app (not part of this project): a message
 * the agent holds for an app, as it crosses between the two processes.
 */
package com.evlevio.myctu.upnsa.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class UpnsMessage implements Parcelable {

    public static final Creator<UpnsMessage> CREATOR = new Creator<UpnsMessage>() {
        @Override
        public UpnsMessage createFromParcel(Parcel source) {
            UpnsMessage message = new UpnsMessage();
            message.messageId = source.readString();
            message.applicationId = source.readString();
            return message;
        }

        @Override
        public UpnsMessage[] newArray(int size) {
            return new UpnsMessage[size];
        }
    };

    private String messageId;
    private String applicationId;

    public String getMessageId() {
        return messageId;
    }

    /** The app the message is for. */
    public String getApplicationId() {
        return applicationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(applicationId);
    }
}
