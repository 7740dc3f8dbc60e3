/*
 * Gson target for one paged job response: the "list" array and "page" info, with jobs reading the
 * same list.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class JobsList(
    @SerializedName("list")
    val list: ArrayList<JobDetails> = ArrayList(),
    @SerializedName("page")
    val page: PageInfo = PageInfo()) {
    val jobs get() = list
}
