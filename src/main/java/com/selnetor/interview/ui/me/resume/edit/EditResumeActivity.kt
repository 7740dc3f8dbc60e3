/*
 * Lets a user edit a resume held in a MemberCenter passed in the starting intent. The fields are
 * filled from that object, and most later changes go straight to the presenter as a single-key
 * updateResume map. Pickers on other screens report back through onActivityResult, matched by
 * request code. Work-experience entries are kept in workContents and in ll_work_duties in the same
 * order, and EventBus events from the experience editor change both. The reset button checks the
 * required fields and then sends name, email and phone together; a successful changeCompanySuccess
 * closes the screen.
 */
package com.selnetor.interview.ui.me.resume.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import com.allen.library.SuperTextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.reflect.TypeToken
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.interview.R
import com.selnetor.interview.entity.DefaultAvatar
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.WorkContent
import com.selnetor.interview.entity.event.WokrAddChangeEvent
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.me.avatar.SystemAvatarActivity
import com.selnetor.interview.ui.me.resume.experience.WorkContentActivity
import com.selnetor.interview.ui.me.resume.experience.WorkExperienceActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.ui.selectlist.SelectListActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.TimePickUtil
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.getString2
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadCircleWithBorder
import com.selnetor.interview.util.showToast
import com.selnetor.interview.widget.location.AddressBean
import com.selnetor.interview.widget.location.AreaPickerView
import com.luck.picture.lib.PictureSelector

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_edit_resume.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Every update is compared against the values in item as it was loaded, and only the industry
 * branch writes a new value back into item.
 */
class EditResumeActivity : AppBaseActivity<EditResumePresenter>(), EditResumeView {

    /**
     * Read lazily from the "jump_data" extra that start() writes, so it is first read in
     * initViews, when the intent is available.
     */
    private val item by lazy { intent.getParcelableExtra<MemberCenter>("jump_data") }
    /**
     * Holds the birth month shown in the picker; it keeps the last picked value between taps.
     */
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * Entry i always matches child view i of ll_work_duties; onWorkChange and bindWorkView use a
     * single index for both.
     */
    private val workContents = arrayListOf<WorkContent>()

    companion object {

        // Request codes sent to the picker screens and matched in onActivityResult; each must
        // differ from the other codes matched there.
        const val WORK_STATUS_SELECT = 1112
        const val SALARY_SELECT = 1110
        const val INDUSTRY_SELECT = 1111
        const val EDUCATION_SELECT = 1384
        const val SALARY_POSITION = 1383
        const val SELF_INTR = 1113
        // Used to parse the birth text, and formatDate writes the same year-month form back.
        const val DATE_FORMAT = "yyyy-MM"

        // Puts the member under "jump_data", the key the item field reads.
        fun start(context: Context, item: MemberCenter) {
            val intent = Intent(context, EditResumeActivity::class.java)
            intent.putExtra("jump_data", item)
            context.startActivity(intent)
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_edit_resume
    }

    override fun initVariables() {

    }

    override fun createPresenter(): EditResumePresenter {
        return EditResumePresenter(this)
    }

    /**
     * Called by the presenter; on failure the screen stays open so the user can try again.
     */
    override fun changeCompanySuccess(success: Boolean) {
        if (success) {
            this.finish()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {

        // With no member in the intent, no fields are filled and no listeners are set, but the
        // padding step below still runs.
        if (item != null) {
            initData()
            setClick()
            bindEditorListeners()
        }

        // Runs after layout so that leftTextView.width is measured; the right text starts past the
        // label plus 14dp converted to pixels.
        tv_select_orientation.post {
            tv_select_orientation.rightTextView.setPadding(tv_select_orientation.leftTextView.width + dp2px(14), 0, 0, 0)
        }
    }

    private fun initData() {
        image_avatar.loadCircleWithBorder(item.headPicPath)
        edit_resum_name.setText(item.username)
        // Code 0 and code 1 each get their own label, and every other value, 2 included, shows the
        // third label.
        tv_select_sex.setRightString(
            when (item.sex) {
                0 -> "未知"
                1 -> "男"
                else -> "女"
            }
        )
        tv_select_birth.setRightString(item.age)
        tv_select_education.setRightString(SelectListUtils.getEducation(item.degree))
        edit_contact.setText(item.mobile)
        edit_email_address.setText(item.email)
        tv_work_exp.setRightString(SelectListUtils.getExperience(item.workYears))
        tv_select_area.setRightString(item.provinceName + item.cityName)
        tv_select_expect.setRightString(item.industryName)
        tv_select_orientation.setRightString(item.positionName)
        tv_select_salary.setRightString(item.salaryName)
        tv_select_status.setRightString(SelectListUtils.getJobStatus(item.workStatus))
        tv_select_introduction.text = item.selfIntro
        // Both the list and the container are cleared first, so that calling this again does not
        // duplicate rows.
        workContents.clear()
        ll_work_duties.removeAllViews()
        workContents.addAll(item.workExperience)
        for (content in workContents) {
            ll_work_duties.addView(createWorkView(content))
        }

        tv_re_set.setOnClickListener {
            val name = StringUtil.nullToEmpty(edit_resum_name.text.toString())
            val phone = StringUtil.nullToEmpty(edit_contact.text.toString())
            val mail = StringUtil.nullToEmpty(edit_email_address.text.toString())
            val industry = StringUtil.nullToEmpty(tv_select_expect.rightString)
            val position = StringUtil.nullToEmpty(tv_select_orientation.rightString)
            // Industry and position are required; if either is missing a dialog appears and no
            // request is sent.
            if (industry.isEmpty()) {
                DialogUtils.showDialog(supportFragmentManager, "请选择期望行业", View.OnClickListener {
                })
                return@setOnClickListener
            }

            if (position.isEmpty()) {
                DialogUtils.showDialog(supportFragmentManager, "请选择求职方向", View.OnClickListener {
                })
                return@setOnClickListener
            }
            // Email and phone get the same checks as their editor listeners; an empty field passes.
            if (mail.isNotEmpty() && !ProjectUtils.isValidEmail(mail)) {
                showMessage(getString(R.string.input_the_correct_email_address))
                return@setOnClickListener
            }
            if (phone.isNotEmpty() && phone.length != 11) {
                showToast("请填写正确的手机号码")
                return@setOnClickListener
            }
            // Only the three text fields go here, because each picker sends its own update as soon
            // as a value is chosen.
            val args = hashMapOf<String, String>("email" to mail, "username" to name, "mobile" to phone)
            mPresenter.updateResume(args, true)
        }
    }

    private fun bindEditorListeners() {
        // Each editor listener acts only on IME_ACTION_DONE and returns false, which leaves the
        // action unconsumed so the system still handles it.
        edit_resum_name.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                // The name is compared with item.username as loaded, and this listener does not
                // change item.username.
                if (!TextUtils.isEmpty(edit_resum_name.text) && !TextUtils.equals(edit_resum_name.text.toString(), item.username)) {
                    mPresenter.updateResume(hashMapOf("username" to edit_resum_name.text.toString()))
                }
            }
            false
        }
        edit_email_address.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                // An empty email is ignored without any message, an invalid one shows an error,
                // and a valid one is sent only if it differs from item.email.
                if (!TextUtils.isEmpty(edit_email_address.text)) {
                    if (ProjectUtils.isValidEmail(edit_email_address.text.toString())) {
                        if (!TextUtils.equals(edit_email_address.text.toString(), item.email)) {
                            mPresenter.updateResume(hashMapOf("email" to edit_email_address.text.toString()))
                        }
                    } else {
                        showMessage(getString(R.string.input_the_correct_email_address))
                    }
                }
            }
            false
        }
        edit_contact.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!TextUtils.isEmpty(edit_contact.text)) {
                    val phone = edit_contact.text.toString()
                    // The only check is that the text is exactly 11 characters long.
                    if (phone.length != 11) {
                        showToast("请填写正确的手机号码")
                        return@setOnEditorActionListener false
                    }

                    if (!TextUtils.equals(phone, item.mobile)) {
                        mPresenter.updateResume(hashMapOf("mobile" to phone))
                    }
                }
            }
            return@setOnEditorActionListener false
        }
    }

    private fun setClick() {
        // Copies the current list into item.workExperience, so the member object holds any entries
        // added or edited before the preview opens.
        tv_menu_preview.setOnClickListener {
            item.workExperience.clear()
            item.workExperience.addAll(workContents)
            PreViewResumeActivity.start(this)
        }

        tv_add_work_exp.setOnClickListener {
            WorkExperienceActivity.startNew(this)
        }

        tv_select_birth.setOnClickListener {
            if (!TextUtils.isEmpty(tv_select_birth.rightTextView.text)) {
                // Starts the picker at the shown birth month; text that does not match DATE_FORMAT
                // makes the Joda parse throw.
                val dateTime = DateTime.parse(tv_select_birth.rightTextView.text.toString(), DateTimeFormat.forPattern(DATE_FORMAT))
                calendar = dateTime.toCalendar(Locale.getDefault())
            }

            TimePickUtil.createTimePicker(window, calendar, OnTimeSelectListener { date, v ->
                calendar.time = date
                tv_select_birth.setRightString(formatDate(calendar))
                // The formatted value is compared with item.age, so picking the month already
                // stored sends nothing.
                if (!TextUtils.equals(tv_select_birth.rightString, item.age)) {
                    mPresenter.updateResume(hashMapOf("age" to tv_select_birth.rightString))
                }
            }).show(true)
        }

        tv_select_sex.setOnClickListener {
            DialogUtils.showListSelect(supportFragmentManager,
                arrayOf(getString2(R.string.man), getString2(R.string.woman)), AdapterView.OnItemClickListener { parent, view, position, id ->
                    tv_select_sex.setRightString(getString2(if (position == 0) R.string.man else R.string.woman))
                    // List position 0 maps to sex code 1 and position 1 to code 2; an update is
                    // sent only when the code differs from item.sex.
                    if (item.sex != position + 1) {
                        mPresenter.updateResume(hashMapOf("sex" to (position + 1).toString()))
                    }
                })
        }

        tv_select_area.setOnClickListener {
            // The region JSON is read and parsed again on every tap.
            val addressBeans = GsonUtil.getGson().fromJson<ArrayList<AddressBean>>(DialogUtils.readRegionJson(this),
                object : TypeToken<ArrayList<AddressBean>>() {

                }.type)
            // value[0] indexes the province list and value[1] indexes that province's children.
            // The labels are joined for display, and the value fields are what the presenter
            // receives.
            DialogUtils.showAreaPicker(this, addressBeans, AreaPickerView.AreaPickerViewCallback { value ->
                tv_select_area.setRightString(addressBeans[value[0]].label + addressBeans[value[0]].children[value[1]].label)
                mPresenter.updateProvinceCity(
                    addressBeans[value[0]].value,
                    addressBeans[value[0]].children[value[1]].value, item
                )
            })
        }

        fl_select_avatar.setOnClickListener {
            DialogUtils.showAvatarSelect(this, fl_select_avatar)
        }

        tv_select_expect.setOnClickListener {
            SelectListActivity.startForResult(this, INDUSTRY_SELECT)
        }

        tv_select_salary.setOnClickListener {
            SelectListActivity.startForResult(this, SALARY_SELECT)
        }

        tv_select_status.setOnClickListener {
            SelectListActivity.startForResult(this, WORK_STATUS_SELECT)
        }

        tv_select_education.setOnClickListener {
            SelectListActivity.startForResult(this, EDUCATION_SELECT)
        }

        tv_select_orientation.setOnClickListener {
            // The position list depends on item.industry, which the INDUSTRY_SELECT result branch
            // updates when the industry changes.
            SelectListActivity.startIndustryForPid(this, item.industry)
        }

        tv_select_introduction.setOnClickListener {
            WorkContentActivity.start(this, SELF_INTR, StringUtil.nullToEmpty(tv_select_introduction.text.toString()))
        }

        // work-years selection request
        tv_work_exp.setOnClickListener {
            SelectListActivity.startForResult(this, SelectListActivity.SELECT_WORK_EXP)
        }
    }

    /**
     * Calendar.MONTH counts from zero, so index 2 becomes 3 and is padded to "03", while index 10
     * becomes "11"; padding never changes a four-digit year.
     */
    private fun formatDate(calendar: Calendar) =
        "${padTwoDigits(calendar.get(Calendar.YEAR))}-${padTwoDigits(calendar.get(Calendar.MONTH) + 1)}"

    private fun padTwoDigits(v: Int) = if (v < 10) {
        "0$v"
    } else {
        v.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is handled only when it carries data and resultCode is RESULT_OK; a cancel
        // leaves the fields unchanged.
        if (null != data) {
            if (Activity.RESULT_OK == resultCode) {
                when (requestCode) {
                    // picture selector result
                    188 -> {
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        if (selectList.isNotEmpty()) {
                            image_avatar.loadCircleWithBorder(selectList[0].compressPath)
                            mPresenter.uploadHeadPic(selectList[0].compressPath)
                        }
                    }
                    // default avatar chosen
                    SystemAvatarActivity.REQUEST_SYSTEM_AVATAR -> {
                        // This local item hides the field, so within this branch item is the
                        // chosen DefaultAvatar and not the member.
                        val item = data.getParcelableExtra<DefaultAvatar>("jump_data")
                        image_avatar.loadCircleWithBorder(item.thumb)
                        mPresenter.updateResume(hashMapOf("head_pic_id" to item.headId))
                    }
                    INDUSTRY_SELECT -> {
                        // Every list picker returns an Industry parcelable; its id is the stored
                        // code and industryName is the shown label.
                        val industry = data.getParcelableExtra<Industry>("jump_data")
                        tv_select_expect.setRightString(industry.industryName)
                        // Positions belong to an industry, so a new industry clears workPosition
                        // and the shown orientation. Only the industry is sent in this branch.
                        if (!TextUtils.equals(industry.id, item.industry)) {
                            item.industry = industry.id
                            item.workPosition = ""
                            tv_select_orientation.setRightString("")
                            mPresenter.updateResume(hashMapOf("industry" to industry.id))
                        }
                    }

                    SALARY_SELECT -> {
                        val industry = data.getParcelableExtra<Industry>("jump_data")
                        tv_select_salary.setRightString(industry.industryName)
                        if (!TextUtils.equals(industry.id, item.salary)) {
                            mPresenter.updateResume(hashMapOf("salary" to industry.id))
                        }
                    }
                    WORK_STATUS_SELECT -> {
                        val industry = data.getParcelableExtra<Industry>("jump_data")
                        tv_select_status.setRightString(industry.industryName)
                        if (!TextUtils.equals(industry.id, item.workStatus)) {
                            mPresenter.updateResume(hashMapOf("work_status" to industry.id))
                        }
                    }
                    EDUCATION_SELECT -> {
                        val industry = data.getParcelableExtra<Industry>("jump_data")
                        tv_select_education.setRightString(industry.industryName)
                        if (!TextUtils.equals(industry.id, item.degree)) {
                            mPresenter.updateResume(hashMapOf("degree" to industry.id))
                        }
                    }
                    SELF_INTR -> {
                        tv_select_introduction.text = data.getStringExtra("jump_text")
                        if (!TextUtils.equals(tv_select_introduction.text.toString(), item.selfIntro)) {
                            val intro = tv_select_introduction.text.toString()
                            // An empty intro is sent as a single space, not as an empty string.
                            mPresenter.updateResume(hashMapOf("self_intro" to if (TextUtils.isEmpty(intro)) " " else intro))
                        }
                    }
                    SALARY_POSITION -> {
                        val industry = data.getParcelableExtra<Industry>("jump_data")
                        tv_select_orientation.setRightString(industry.industryName)
                        if (!TextUtils.equals(industry.id, item.workPosition)) {
                            mPresenter.updateResume(hashMapOf("work_position" to industry.id))
                        }
                    }
                    // work-years selection result
                    SelectListActivity.SELECT_WORK_EXP -> {
                        val industry = data.getParcelableExtra<Industry>("jump_data")
                        tv_work_exp.setRightString(industry.industryName)
                        if (!TextUtils.equals(industry.id, item.workYears)) {
                            mPresenter.updateResume(hashMapOf("work_years" to industry.id))
                        }
                    }
                }
            }
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The isRegistered guard prevents a second registration, which EventBus rejects. Because
     * registration runs from creation to destruction, events posted while another screen is on top
     * still arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Uses the default thread mode, so delivery happens on the posting thread; since the handler
     * changes views, events must be posted from the main thread.
     */
    @Subscribe
    fun onWorkChange(event: WokrAddChangeEvent){
        val content = event.content
        if(event.isSaved && content != null){
            // An index of -1 means a new entry, which is appended to both the list and the
            // container.
            if(event.index == -1){
                workContents.add(content)
                ll_work_duties.addView(createWorkView(content))
            }else{
                // Replaces the entry and rebinds the view at the same index, relying on the list
                // and the container sharing positions.
                workContents[event.index] = content
                val childAt = ll_work_duties.getChildAt(event.index)
                bindWorkView(childAt, content)
            }
        }else{
            // A removal drops the entry at event.index from the list and its row from the
            // container, so later rows move up by one in both.
            if(workContents.size > event.index){
                workContents.removeAt(event.index)
            }
            if(ll_work_duties.childCount >= event.index){
                ll_work_duties.removeViewAt(event.index)
            }
        }
        // Every event, saved or removed, sends the whole current list as JSON under
        // "work_experience", which replaces the stored experience as a single value.
        mPresenter.updateResume(hashMapOf("work_experience" to GsonUtil.getGson().toJson(workContents)))
    }

    private fun createWorkView(content: WorkContent): View {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // until addView gives it defaults.
        val view = LayoutInflater.from(this).inflate(R.layout.item_work_edit_list, null)
        bindWorkView(view, content)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun bindWorkView(view: View, content: WorkContent) {
        view.findViewById<TextView>(R.id.tv_company_name).text = content.companyName
        view.findViewById<TextView>(R.id.tv_work_time).text = "${content.startTime}-${content.endTime}"
        view.findViewById<TextView>(R.id.tv_work_name).text = content.industryName
        // The duties container is cleared first, so rebinding an edited row does not stack old
        // duty lines.
        view.findViewById<LinearLayout>(R.id.ll_work_duties_list).removeAllViews()

        // The work content and the score each add one duty line only when not empty; if both are
        // empty the list stays blank.
        if (!content.workContent.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.ll_work_duties_list).addView(createDutyView(content.workContent))
        }

        if (!content.workScore.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.ll_work_duties_list).addView(createDutyView(content.workScore))
        }

        view.setOnClickListener {
            // The index is looked up at tap time, so it reflects any earlier removals; indexOf
            // returns the first matching entry.
            WorkExperienceActivity.startEdit(this, content, workContents.indexOf(content))
        }
    }

    private fun createDutyView(s: String): TextView {
        // The layout's root must be a TextView, or the cast throws; this local item also hides the
        // member field.
        val item = layoutInflater.inflate(R.layout.item_work_duties_list, null) as TextView
        item.text = s
        return item
    }
}
