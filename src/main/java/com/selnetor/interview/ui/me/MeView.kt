/*
 * Contract the "me" screen fulfils for MePresenter: it receives loaded data and the unread flag,
 * and supplies hostActivity for the dialog's fragment manager.
 */
package com.selnetor.interview.ui.me

import android.support.v4.app.FragmentActivity
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.UserStat

interface MeView : IView {
    val hostActivity: FragmentActivity?

    fun showCompanyDetails(companyDetails: CompanyDetails)
    fun showMemberCenter(memberCenter: MemberCenter)
    fun showUserStat(userStat: UserStat)

    fun showUnreadMessages(unread: Boolean)
}
