/*
 * Empty class whose instances carry no fields, only their type.
 */
package com.selnetor.interview.entity.event;

public class VideoManagerRefreshEvent {
}
