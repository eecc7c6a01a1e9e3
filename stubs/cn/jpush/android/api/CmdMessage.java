// Stand-in for cn.jpush.android.api.CmdMessage (JPush client SDK), written from the project's
// callers, which only receive it.
package cn.jpush.android.api;

/** The result of an SDK command. No command runs in the stand-in. */
public class CmdMessage {
}
