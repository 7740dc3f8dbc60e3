/*
 * Carries one changed flag set by the constructor; the no-argument constructor leaves it false.
 */
package com.selnetor.interview.entity.event;

public class MessageStatusChange {

    private boolean changed;

    public MessageStatusChange(boolean changed) {
        this.changed = changed;
    }

    public MessageStatusChange() {
    }

    public boolean getChanged() {
        return changed;
    }
}
