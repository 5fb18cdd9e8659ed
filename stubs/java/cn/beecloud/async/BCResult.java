package cn.beecloud.async;

/** Stand-in for the BeeCloud payment SDK (not served by any registry): any request's result. */
public interface BCResult {
}
