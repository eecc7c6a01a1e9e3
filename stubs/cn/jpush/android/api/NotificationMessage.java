// Stand-in for cn.jpush.android.api.NotificationMessage (JPush client SDK), written from the
// project's callers: a notification push.
package cn.jpush.android.api;

/** A notification as handed to the JPushMessageReceiver notification callbacks. */
public class NotificationMessage {

    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /** The extras, a JSON object text. */
    public String notificationExtras;
}
