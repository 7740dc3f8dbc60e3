/*
 * Pairs one page of viewer entries with its paging info; a missing list becomes empty.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class WatchMeList(
    @SerializedName("list")
    val list: ArrayList<WatchMe> = arrayListOf(),
    @SerializedName("page")
    val page: PageInfo = PageInfo()
)
