/*
 * Turns numeric string codes into Chinese display labels for education, job status, company size
 * and work experience. Each call builds its map anew and looks the id up by exact string match. An
 * unknown code, or a form such as "01", gives null.
 */
package com.selnetor.interview.util

/**
 * 选择列表
 */

object SelectListUtils {

    /**
     * 学历：1本科 2硕士 3大专 4大专以下 5博士
     */
    fun getEducation(id: String): String? {
        return mapOf(
                "1" to "本科",
                "2" to "硕士",
                "3" to "大专",
                "4" to "大专以下",
                "5" to "博士"
        )[id]
    }

    /**
     * 求职状态：1在职 一个月内 2离职 随时到岗 3在职 暂不考虑 4在职 考虑机会
     */
    fun getJobStatus(id: String): String? {
        return mapOf(
                "1" to "在职 一个月内",
                "2" to "离职 随时到岗",
                "3" to "在职 暂不考虑",
                "4" to "在职 考虑机会"
        )[id]
    }

    /**
     * 公司规模：1至7对应从0-20人到10000人以上
     */
    fun getCompanySize(id: String): String? {
        return mapOf(
                "1" to "0-20人",
                "2" to "20-50人",
                "3" to "50-99人",
                "4" to "100-500人",
                "5" to "500-1000人",
                "6" to "1000-5000人",
                "7" to "10000人以上"
        )[id]
    }

    /**
     * 工作经验：0应届生 1无经验 2一年以下 3一年至三年 4三年至五年 5至10五年至十年 11十年以上
     */
    fun getExperience(id: String): String? {
        // Codes 5 through 10 all give the same "5-10年" label, so that label cannot be mapped back
        // to a single code.
        return mapOf(
                "0" to "应届生",
                "1" to "无经验",
                "2" to "1年以下",
                "3" to "1-3年",
                "4" to "3-5年",
                "5" to "5-10年",
                "6" to "5-10年",
                "7" to "5-10年",
                "8" to "5-10年",
                "9" to "5-10年",
                "10" to "5-10年",
                "11" to "10年以上"
        )[id]
    }

}
