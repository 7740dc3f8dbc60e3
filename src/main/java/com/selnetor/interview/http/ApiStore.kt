/*
 * Declares the backend's HTTP API as a Retrofit service: each method maps to one POST path under
 * Api/ and emits the parsed reply through an RxJava Observable. Most calls send their arguments as
 * form-encoded fields. The calls that take a HashMap send every map entry as a field, and
 * uploadImage posts a RequestBody the caller builds. Calls with no parameters send a POST with an
 * empty body, which TokenInterceptor turns into a token-only form. Actions with nothing to return
 * are typed as List<EmptyEntity>, while downloadResume hands back the raw ResponseBody.
 */
package com.selnetor.interview.http

import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.ADEntity
import com.selnetor.interview.entity.BlackCompany
import com.selnetor.interview.entity.ChatMessageData
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.CompanyInfo
import com.selnetor.interview.entity.CountData
import com.selnetor.interview.entity.DefaultAvatar
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.entity.JobManagerList
import com.selnetor.interview.entity.JobsList
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.NewsList
import com.selnetor.interview.entity.ResumeManagerList
import com.selnetor.interview.entity.SearchBlackCompany
import com.selnetor.interview.entity.ServiceAccount
import com.selnetor.interview.entity.SystemMessage
import com.selnetor.interview.entity.UploadImage
import com.selnetor.interview.entity.UploadToken
import com.selnetor.interview.entity.User
import com.selnetor.interview.entity.UserStat
import com.selnetor.interview.entity.VideoList
import com.selnetor.interview.entity.VideoManager
import com.selnetor.interview.entity.VideoSendNum
import com.selnetor.interview.entity.WatchMe
import com.selnetor.interview.entity.WatchMeList
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Kotlin default values fill in paging and filters that callers leave out. Several lists default
 * page_size to 15, and getCompanyList defaults to page 1 with page_size Int.MAX_VALUE, so one
 * request asks for the whole list. setFocus works out member_type on each call: 1 while
 * Variable.isLoggedIn is true, else 2. Some paths are shared. getJobDetail and getPositionDetail
 * both post position_id to Api/Position/getPositionDetail. getWatchMeList and getFocusList both
 * post to Api/Focus/getList but parse the reply as WatchMeList or JobsList, so the method a caller
 * picks decides the parsed shape.
 */
interface ApiStore {

    /**
     * 检查会员是否过期
     */
    @POST("Api/Member/checkIsExpired")
    fun checkMemberExpired(): Observable<List<EmptyEntity>>

    /**
     * 检查企业是否过期
     */
    @POST("Api/Company/checkIsExpired")
    fun checkCompanyExpired(): Observable<List<EmptyEntity>>

    /**
     * 检查VIP是否到期
     */
    @FormUrlEncoded
    @POST("Api/Company/checkVipIsEnd")
    fun checkVipEnd(@Field("vip_type") vip_type: Int, @Field("m_id") m_id: Long): Observable<List<EmptyEntity>>


    /**
     * 获取服务账号
     */
    @POST("Api/Index/getService")
    fun getServiceAccount(): Observable<ServiceAccount>

    /**
     * 获取资讯列表
     */
    @FormUrlEncoded
    @POST("Api/Index/getContent")
    fun getNewsList(@Field("page") page: Int,
                    @Field("page_size") page_size: Int = 15,
                    @Field("type") type: Int): Observable<ArrayList<NewsList>>

    /**
     *  获取会员中心数据
     */
    @POST("Api/Member/memberCenter")
    fun getMemberCenter(): Observable<MemberCenter>

    /**
     * 获取行业列表
     */
    @FormUrlEncoded
    @POST("Api/Member/getIndustry")
    fun getIndustries(@Field("type") type: String,
                      @Field("pid") pid: String): Observable<ArrayList<Industry>>


    /**
     * 获取公司列表
     */
    @FormUrlEncoded
    @POST("Api/Company/companyList")
    fun getCompanyList(@Field("page") page: Int = 1,
                       @Field("page_size") page_size: Int = Int.MAX_VALUE): Observable<ArrayList<Industry>>

    /**
     * 模糊查找公司名称
     * @param keyword  模糊信息
     * @param page    页码
     * @param page_size 页大小
     */
    @FormUrlEncoded
    @POST("Api/Index/searchCompany")
    fun searchCompany(@Field("keyword") keyword: String,
                      @Field("page") page: Int,
                      @Field("page_size") page_size: Int): Observable<ArrayList<SearchBlackCompany>>

    /**
     *  获取简历管理列表
     */
    @FormUrlEncoded
    @POST("Api/Company/getDeliveryList")
    fun getDeliveryList(@Field("keyword") keyword: String,
                        @Field("is_download") is_download: Int,
                        @Field("page") page: Int,
                        @Field("page_size") page_size: Int = 15): Observable<ResumeManagerList>


    /**
     *  根据行业 id 获取职位类别
     */
    @FormUrlEncoded
    @POST("Api/Member/getPosition")
    fun getPositionByIndustry(@Field("industry_id") industryId: String): Observable<ArrayList<Industry>>

    /**
     *  根据类别获取职位列表
     */
    @FormUrlEncoded
    @POST("Api/Position/getPosition")
    fun getPositionList(@Field("page") page: Int,
                        @Field("keyword") keyword: String = "",
                        @Field("page_size") page_size: Int = 15,
                        @Field("is_search") is_search: Int = 0,
                        @Field("company_id") company_id: String = "",
                        @Field("city_id") city_id: String = "",
                        @Field("industry") industry: String = "",
                        @Field("salary") salary: String = ""): Observable<JobsList>

    /**
     *  设置关注或取消关注
     */
    @FormUrlEncoded
    @POST("Api/Focus/setFocus")
    fun setFocus(@Field("type") type: Int,
                 @Field("associa_id") associa_id: String,
                 @Field("member_id") member_id: Long,
                 @Field("company_id") company_id: String,
                 @Field("focus_type") focus_type: Int = 2,
                 @Field("member_type") member_type: Int = if (Variable.isLoggedIn) 1 else 2
    ): Observable<List<EmptyEntity>>

    /**
     * 获取会员管理列表
     */
    @FormUrlEncoded
    @POST("Api/Company/getMemberList")
    fun getMemberList(@Field("page") page: Int,
                      @Field("page_size") page_size: Int,
                      @Field("keyword") keyword: String,
                      @Field("is_search") is_search: Int,
                      @Field("industry") industry: String,
                      @Field("city_id") city_id: String,
                      @Field("salary") salary: String
    ): Observable<ArrayList<ResumeManagerList.ResumeManager>>

    /**
     * 获取广告列表
     */
    @FormUrlEncoded
    @POST("Api/Index/getAdvert")
    fun getAdverts(@Field("type") type: Int): Observable<ArrayList<ADEntity>>

    /**
     * 获取资讯详情
     */
    @FormUrlEncoded
    @POST("Api/Index/getContentInfo")
    fun getNewsInfo(@Field("id") id: String): Observable<NewsList>

    /**
     *  根据企业 id 获取企业详情
     */
    @FormUrlEncoded
    @POST("Api/Position/getCompanyInfo")
    fun getCompanyInfo(@Field("company_id") company_id: String): Observable<CompanyInfo>

    /**
     *  获取会员详情
     */
    @FormUrlEncoded
    @POST("Api/Company/memberInfo")
    fun getMemberInfo(@Field("member_id") member_id: String): Observable<MemberCenter>

    /**
     * 获取黑名单列表
     */
    @FormUrlEncoded
    @POST("Api/Index/blackList")
    fun getBlackList(@Field("page") page: Int, @Field("page_size") page_size: Int): Observable<ArrayList<BlackCompany>>

    /**
     *  设置黑名单
     */
    @FormUrlEncoded
    @POST("Api/Index/addBlack")
    fun addBlack(@Field("company_id") company_id: String): Observable<List<EmptyEntity>>

    /**
     * 取消黑名单
     */
    @FormUrlEncoded
    @POST("Api/Index/deleteBlack")
    fun deleteBlack(@Field("company_id") company_id: String): Observable<List<EmptyEntity>>


    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("Api/Sms/sendVerify")
    fun sendVerifyCode(@Field("account") account: String,
                       @Field("send_type") send_type: String,
                       @Field("role_type") role_type: Int): Observable<List<EmptyEntity>>

    /**
     *  企业登陆
     */
    @FormUrlEncoded
    @POST("Api/Company/login")
    fun loginCompany(@Field("account") account: String,
                     @Field("password") password: String): Observable<User>

    /**
     *  企业使用验证码登陆
     */
    @FormUrlEncoded
    @POST("Api/Company/verifyLogin")
    fun verifyCompanyLogin(@Field("account") account: String,
                           @Field("verify") verify: String): Observable<User>

    /**
     *  企业用户换绑手机带原手机验证码
     */
    @FormUrlEncoded
    @POST("Api/Company/rebindAccount")
    fun rebindCompanyAccount(@Field("account") account: String,
                             @Field("verify") verify: String,
                             @Field("new_account") new_account: String
    ): Observable<List<EmptyEntity>>

    /**
     * 企业 重置密码
     */
    @FormUrlEncoded
    @POST("Api/Company/resetPassword")
    fun resetCompanyPassword(@Field("account") account: String,
                             @Field("verify") verify: String,
                             @Field("password") password: String,
                             @Field("confirm_password") confirm_password: String
    ): Observable<List<EmptyEntity>>

    /**
     * 更新企业信息
     */
    @FormUrlEncoded
    @POST("Api/Company/modBaseData")
    fun modifyCompanyBaseData(@FieldMap params: HashMap<String, String>): Observable<List<EmptyEntity>>


    /**
     *  企业修改密码
     */
    @FormUrlEncoded
    @POST("Api/Company/modPassword")
    fun modifyCompanyPassword(@Field("password") password: String,
                              @Field("confirm_password") confirm_password: String
    ): Observable<List<EmptyEntity>>

    /**
     *  企业下载简历
     */
    @FormUrlEncoded
    @POST("Api/Company/downloadResume")
    fun downloadResume(@Field("member_id") member_id: String): Observable<ResponseBody>

    /**
     *  获取企业信息
     */
    @POST("Api/Company/companyCenter")
    fun getCompanyCenter(): Observable<CompanyDetails>

    /**
     *  获取企业上传的视频资料
     */
    @FormUrlEncoded
    @POST("Api/Video/getVideo")
    fun getVideoList(@Field("page") page: Int,
                     @Field("page_size") page_size: Int,
                     @Field("status") status: Int,
                     @Field("type") type: Int
    ): Observable<VideoList>

    /**
     * 企业申请认证
     */
    @FormUrlEncoded
    @POST("Api/Company/applyApprove")
    fun applyApprove(@Field("business_license") license: String): Observable<List<EmptyEntity>>

    /**
     *  企业 消息列表
     */
    @FormUrlEncoded
    @POST("Api/Msg/companyMsgList")
    fun getCompanyMessages(@Field("page") page: Int,
                           @Field("page_size") page_size: Int = 15): Observable<ArrayList<SystemMessage>>

    /**
     *  企业 消息详情
     */
    @FormUrlEncoded
    @POST("Api/Msg/companyMsgInfo")
    fun getCompanyMessageInfo(@Field("msg_id") msg_id: String): Observable<SystemMessage>

    /**
     * 企业发布招聘
     */
    @FormUrlEncoded
    @POST("Api/Position/releasePosition")
    fun releasePosition(@FieldMap params: HashMap<String, String>): Observable<List<EmptyEntity>>

    /**
     *  会员 登陆-使用账号(或手机)密码登陆
     */
    @FormUrlEncoded
    @POST("Api/Member/login")
    fun loginMember(@Field("account") account: String,
                    @Field("password") password: String): Observable<User>

    /**
     * 使用验证码登陆
     */
    @FormUrlEncoded
    @POST("Api/Member/verifyLogin")
    fun verifyMemberLogin(@Field("account") account: String,
                          @Field("verify") verify: String): Observable<User>

    /**
     *  会员 完善基本资料
     */
    @FormUrlEncoded
    @POST("Api/Member/modBaseData")
    fun modifyMemberBaseData(@FieldMap params: HashMap<String, String>): Observable<List<EmptyEntity>>

    /**
     *  会员 修改密码
     */
    @FormUrlEncoded
    @POST("Api/Member/modPassword")
    fun modifyMemberPassword(@Field("password") password: String,
                             @Field("confirm_password") confirm_password: String
    ): Observable<List<EmptyEntity>>

    /**
     * 会员 完善基本资料-上传头像
     */
    @POST("Api/Member/uploadImage")
    fun uploadImage(@Body body: RequestBody): Observable<UploadImage>

    /**
     *  会员 完善基本资料-获取图片
     */
    @POST("Api/Member/getModifyAsset")
    fun getDefaultAvatars(): Observable<ArrayList<DefaultAvatar>>

    /**
     * 会员 换绑手机-使用原手机验证码换绑手机号
     */
    @FormUrlEncoded
    @POST("Api/Member/rebindAccount")
    fun rebindMemberAccount(@Field("account") account: String,
                            @Field("verify") verify: String,
                            @Field("new_account") new_account: String
    ): Observable<List<EmptyEntity>>

    /**
     *  重置会员密码
     */
    @FormUrlEncoded
    @POST("Api/Member/resetPassword")
    fun resetMemberPassword(@Field("account") account: String,
                            @Field("verify") verify: String,
                            @Field("password") password: String,
                            @Field("confirm_password") confirm_password: String
    ): Observable<List<EmptyEntity>>

    /**
     * 获取薪资列表
     */
    @POST("Api/Member/getSalary")
    fun getSalary(): Observable<ArrayList<Industry>>

    /**
     *  会员消息列表
     */
    @FormUrlEncoded
    @POST("Api/Msg/memberMsgList")
    fun getMemberMessages(@Field("page") page: Int,
                          @Field("page_size") page_size: Int = 15): Observable<ArrayList<SystemMessage>>

    /**
     *  消息详情
     */
    @FormUrlEncoded
    @POST("Api/Msg/memberMsgInfo")
    fun getMemberMessageInfo(@Field("msg_id") msg_id: String): Observable<SystemMessage>

    /**
     * 会员简历一键发送
     */
    @FormUrlEncoded
    @POST("Api/Resume/submitResume")
    fun submitResume(@Field("position_id") positionId: String): Observable<List<EmptyEntity>>

    /**
     *  企业招聘管理列表
     */
    @FormUrlEncoded
    @POST("Api/Position/positionManager")
    fun getPositionManager(@Field("status") status: Int,
                           @Field("page") page: Int,
                           @Field("page_size") page_size: Int = 15): Observable<JobManagerList>

    /**
     *  获取视屏管理
     */
    @POST("Api/Video/videoManager")
    fun getVideoManager(): Observable<ArrayList<VideoManager>>

    /**
     * 刷新招聘
     */
    @FormUrlEncoded
    @POST("Api/Position/refreshRecruitment")
    fun refreshRecruitment(@Field("id") id: String): Observable<List<EmptyEntity>>

    /**
     * 结束招聘
     */
    @FormUrlEncoded
    @POST("Api/Position/endRecruitment")
    fun endRecruitment(@Field("id") id: String): Observable<List<EmptyEntity>>

    /**
     * 获取职位详情
     */
    @FormUrlEncoded
    @POST("Api/Position/getPositionDetail")
    fun getJobDetail(@Field("position_id") id: String): Observable<JobDetails>

    /**
     * 获取职位详情
     */
    @FormUrlEncoded
    @POST("Api/Position/getPositionDetail")
    fun getPositionDetail(@Field("position_id") id: String): Observable<JobDetails>

    /**
     * 校验视频数是否合格
     */
    @FormUrlEncoded
    @POST("Api/Video/checkVideoNum")
    fun checkVideoNum(@Field("type") type: Int): Observable<VideoSendNum>

    /**
     * 获取会员聊天
     */
    @FormUrlEncoded
    @POST("Api/Member/getImInfoDo")
    fun getImInfo(@Field("conversation_id") id: String): Observable<ChatMessageData>


    /**
     * 设置会员聊天数据初始化
     */
    @FormUrlEncoded
    @POST("Api/Member/imInfoDo")
    fun submitImInfo(@Field("m_id") m_id: Long,
                     @Field("position_id") position_id: String,
                     @Field("creator") creator: Int, @Field("company_id") company_id: String,
                     @Field("conversation_id") conversation_id: String): Observable<ChatMessageData>


    /**
     * 查看关注我的列表
     */
    @FormUrlEncoded
    @POST("Api/Focus/getList")
    fun getWatchMeList(@Field("type") type: Int, @Field("focus_type") focus_type: Int = 2): Observable<WatchMeList>


    /**
     *  查看谁浏览了我
     */
    @FormUrlEncoded
    @POST("Api/Member/beenViewedList")
    fun getBeenViewedList(@Field("type") type: Int, @Field("page") page: Int,
                          @Field("page_size") page_size: Int = 15): Observable<ArrayList<WatchMe>>

    /**
     * 我的关注
     */
    @FormUrlEncoded
    @POST("Api/Focus/getList")
    fun getFocusList(@Field("type") type: Int,
                     @Field("focus_type") focusType: Int): Observable<JobsList>

    /**
     * 视屏聊天统计
     */
    @FormUrlEncoded
    @POST("Api/Video/countChatNum")
    fun countChatNum(@Field("type") type: Int, @Field("associa_id") associa_id: String,
                     @Field("member_id") member_id: Long, @Field("company_id") company_id: String): Observable<CountData>


    /**
     * 分享统计
     */
    @FormUrlEncoded
    @POST("Api/Video/countShare")
    fun countShare(@Field("type") type: Int, @Field("associa_id") associa_id: String,
                   @Field("member_id") member_id: Long, @Field("company_id") company_id: String): Observable<CountData>

    /**
     * 我浏览的
     */
    @FormUrlEncoded
    @POST("Api/Member/myViewList")
    fun getMyViewList(@Field("type") type: Int, @Field("page") page: Int,
                      @Field("page_size") page_size: Int = 15): Observable<ArrayList<JobDetails>>


    /**
     * 用户中心统计
     */
    @FormUrlEncoded
    @POST("Api/Member/centerStatics")
    fun getUserStat(@Field("time_around") time_around: Int): Observable<UserStat>


    /**
     * 获取视频上传凭证
     */
    @FormUrlEncoded
    @POST("Api/Video/neteaseGetToken")
    fun getUploadToken(@Field("originFileName") originFileName: String, @Field("file_size") file_size: Long,
                       @Field("type") type: Int): Observable<UploadToken>

    /**
     * 发送视频到后台
     */
    @FormUrlEncoded
    @POST("Api/Video/releaseVideo")
    fun releaseVideo(@Field("video_id") videoId: String,
                     @Field("title") title: String,
                     @Field("des") des: String,
                     @Field("type") type: Int,
                     @Field("if_draft") drafted: Int,
                     @Field("id") associaId: String): Observable<List<EmptyEntity>>

    /**
     * 删除视频
     */
    @FormUrlEncoded
    @POST("Api/Video/delVideo")
    fun deleteVideo(@Field("id") associaId: String, @Field("type") type: Int): Observable<List<EmptyEntity>>
}
