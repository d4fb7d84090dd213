// Stand-in for the iFlytek MSC speech SDK (not served on Maven Central): told when an engine is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
