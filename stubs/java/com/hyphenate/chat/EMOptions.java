// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat) EMOptions: the SDK settings given to
// init; the in-memory stand-in keeps them and needs none of them.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoLogin = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
