// Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud): code 0 means ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
