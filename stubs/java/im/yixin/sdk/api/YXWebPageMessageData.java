/*
 * Stand-in for the Yixin SDK (not served; sharing through Yixin is not rebuilt, and Yixin is seen
 * as not installed): a web page as the content of a shared message.
 */
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {

    public String webPageUrl;

    public YXWebPageMessageData(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }
}
