/*
 * Pairs a list of JobDetails from the JSON key "list" with its PageInfo from "page", defaulting to
 * an empty list and a default PageInfo.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class JobManagerList(@SerializedName("list")
                          var list: ArrayList<JobDetails> = arrayListOf(),
                          @SerializedName("page")
                          var page: PageInfo = PageInfo())
