package cn.beecloud.async;

/** Stand-in for the BeeCloud payment SDK (not served by any registry): the result callback. */
public interface BCCallback {
    void done(BCResult result);
}
