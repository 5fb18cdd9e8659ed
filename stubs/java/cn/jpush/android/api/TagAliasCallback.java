package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush push SDK (not served by any registry): answer to setTags (0 = success). */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
