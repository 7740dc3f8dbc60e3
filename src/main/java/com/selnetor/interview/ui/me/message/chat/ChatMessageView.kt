/*
 * Callbacks ChatMessagePresenter uses to hand back request results. The extra arguments on
 * permission, company and chat methods echo back values the caller passed in, so one screen can
 * serve several items or flows.
 */
package com.selnetor.interview.ui.me.message.chat

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.ChatMessageData
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.MemberCenter

interface ChatMessageView : IView {
    fun permissionFail(permissionType: Int, item: MemberCenter)

    fun permissionOK(permissionType: Int, item: MemberCenter)

    fun setInitResumeData(item: MemberCenter)

    fun initData(chatData: ChatMessageData, flag: Boolean)

    fun getCompanyInfoSuccess(data: CompanyInfo, userId: String, easemobAccount: String)

    fun initDataFail()

    fun getCompanySuccess(data: CompanyDetails, mId: String, easemobAccount: String)
}
