/*
 * Immutable event carrying a single Boolean flag named enabled.
 */
package com.selnetor.interview.entity.event

class BottomChangeEvent(val enabled: Boolean)
