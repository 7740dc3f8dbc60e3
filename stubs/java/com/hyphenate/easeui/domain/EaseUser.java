// Stand-in for EaseUI's (com.hyphenate.easeui.domain) EaseUser: the name and avatar the chat
// screens show for an account.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private final String avatar;

    public EaseUser(String username, String avatar) {
        this.username = username;
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
