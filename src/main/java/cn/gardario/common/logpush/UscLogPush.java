/*
 * Writes each service event and its extra text as one debug line under the UscLogPush tag.
 */
package cn.gardario.common.logpush;

import android.content.Context;

import cn.gardario.common.util.LogUtil;

// the analytics service is not rebuilt: events are only logged
public class UscLogPush {

    public static void setLogServiceEvent(Context context, String event, String extra) {
        LogUtil.d("UscLogPush", "event:" + event + " " + extra);
    }
}
