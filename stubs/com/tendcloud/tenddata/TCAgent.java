// Stand-in for the TalkingData analytics SDK, which can't be had here: init keeps what it is
// given and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static String appId;
    public static String channel;

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }
}
