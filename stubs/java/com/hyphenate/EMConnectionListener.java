// Stand-in for the Hyphenate chat SDK (com.hyphenate) EMConnectionListener: the connection to the
// chat service came up, or went down with an EMError code (e.g. USER_LOGIN_ANOTHER_DEVICE).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
