/*
 * Stand-in for the Yixin SDK (not served; sharing through Yixin is not rebuilt, and Yixin is seen
 * as not installed): a shared message: title, description, thumbnail and its content.
 */
package im.yixin.sdk.api;

public class YXMessage {

    /** The content of a message, such as a YXWebPageMessageData. */
    public interface YXMessageData {
    }

    public String title;
    public String description;
    /** The thumbnail, as JPEG bytes. */
    public byte[] thumbData;
    public YXMessageData messageData;

    public YXMessage(YXMessageData messageData) {
        this.messageData = messageData;
    }
}
