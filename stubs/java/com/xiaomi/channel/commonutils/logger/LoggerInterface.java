package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the Xiaomi push SDK's logger hook: receives the SDK's log lines.
 */
public interface LoggerInterface {

    void log(String content, Throwable t);

    void log(String content);
}
