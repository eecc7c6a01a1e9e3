// Stand-in for cn.jpush.android.api.CustomMessage (JPush client SDK), written from the project's
// callers: a custom (in-app) push message.
package cn.jpush.android.api;

/** A custom message as handed to JPushMessageReceiver.onMessage. */
public class CustomMessage {

    public String messageId;
    public String title;
    /** The message body. */
    public String message;
    /** The extras, a JSON object text. */
    public String extra;
}
