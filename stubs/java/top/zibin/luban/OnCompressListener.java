package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban image-compression library's listener; called on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
