/*
 * Event carrying one Int count; the empty companion object lets extensions attach class-level
 * members.
 */
package com.selnetor.interview.entity.event

class VideoCountChange(val count: Int) {
    companion object
}
