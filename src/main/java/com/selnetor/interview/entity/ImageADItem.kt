/*
 * Immutable pairing of an image path with a link string.
 */
package com.selnetor.interview.entity

data class ImageADItem(val path: String, val link: String)
