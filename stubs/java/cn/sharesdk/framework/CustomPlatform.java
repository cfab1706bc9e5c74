/*
 * Stand-in for ShareSDK's CustomPlatform: the base of a share target the app writes itself.
 * Subclasses need a public no-argument constructor (ShareSDK.getPlatform creates them) and do
 * their sharing in doShare, reporting through complete/error.
 */
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {

    protected CustomPlatform(String name) {
        super(name, null);
    }

    @Override
    protected abstract void doShare(ShareParams params);
}
