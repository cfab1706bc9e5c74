package com.wellatra.loanking.utils;

import android.content.Context;

/**
 * The distribution channel, from the manifest's UMENG_CHANNEL meta-data.
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static String getChannel(Context context) {
        String channel = Util.getMetaData(context, CHANNEL_KEY);
        return channel == null ? "" : channel;
    }
}
