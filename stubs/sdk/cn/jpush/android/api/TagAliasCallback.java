// Stand-in for the JPush push SDK (cn.jpush.android.api): the callback that receives the outcome
// of JPushInterface.setAliasAndTags. Code 0 means the alias and tags were set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
