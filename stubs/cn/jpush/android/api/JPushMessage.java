// Stand-in for cn.jpush.android.api.JPushMessage (JPush client SDK), written from the project's
// callers, which only pass it on (tag/alias/mobile-number operation results).
package cn.jpush.android.api;

/** The result of a tag, alias or mobile-number operation. No operation runs in the stand-in. */
public class JPushMessage {
}
