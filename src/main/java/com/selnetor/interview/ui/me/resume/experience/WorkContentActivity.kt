/*
 * Edits one block of free text, such as a self introduction, work content or company introduction,
 * chosen by an int type passed in the intent. start puts the type and the starting text into the
 * intent and uses the type as the request code as well. initViews sets the title and hint from the
 * type and fills the editor; a character counter follows every change. Choosing the confirm menu
 * item returns the text under "jump_text" with RESULT_OK and closes the screen.
 */
package com.selnetor.interview.ui.me.resume.experience

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.goengine.utils.system.SoftInputUtil
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity

class WorkContentActivity : AppBaseActivity<BasePresenter<*>>(), TextWatcher, IView {//---------------常量-------------------
    companion object {

        //---------------静态成员变量----------------
        const val WORK_CONTENT: Int = 1120
        const val WORK_PERFORMANCE: Int = 1121
        const val COMPANY_INTR = 1122
        const val WORKE_DETAIL = 1123
        const val WORKE_REQUEST = 1124
        const val SELF_INTR = 1113
        const val work_Type = "work_Type"
        /**
         * Because the type is also the request code, the caller can tell in onActivityResult which
         * field the returned text belongs to.
         */
        fun start(context: Activity, type: Int, string: String) {
            val intent = Intent(context, WorkContentActivity::class.java)
            intent.putExtra(WorkContentActivity.work_Type, type)
            intent.putExtra("jump_text", string)
            context.startActivityForResult(intent, type)
        }
    }

    //-----------------成员变量----------------
    private val type: Int by lazy {
        // A missing extra gives 0, which falls into the work performance title and keeps the
        // layout's own hint.
        intent.getIntExtra(WorkContentActivity.work_Type, 0)
    }

    @SuppressLint("SetTextI18n")
    override fun afterTextChanged(s: Editable?) {
        // The label only reports the current length against 1000; the text is not cut here.
        findViewById<TextView>(R.id.tv_text_number).text = s?.length.toString() + "/1000"
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initViews(savedInstanceState: Bundle?) {
        // The else branch covers WORK_PERFORMANCE and any type not listed.
        setTitle(when (type) {
            SELF_INTR -> R.string.self_introduction
            WORK_CONTENT -> R.string.work_content
            COMPANY_INTR -> R.string.company_introduction
            WORKE_DETAIL -> R.string.job_details
            WORKE_REQUEST -> R.string.job_request
            else -> R.string.work_performance
        })
        // Types without a case here keep the hint set in the layout.
        when (type) {
            COMPANY_INTR -> findViewById<EditText>(R.id.ed_work_content).setHint("输入公司介绍")
            WORKE_DETAIL -> findViewById<EditText>(R.id.ed_work_content).setHint("输入职位详情")
            WORKE_REQUEST -> findViewById<EditText>(R.id.ed_work_content).setHint("输入任职要求")
        }
        // The listener is added before setText so the counter is also filled in for the starting
        // text.
        findViewById<EditText>(R.id.ed_work_content).addTextChangedListener(this)
        findViewById<EditText>(R.id.ed_work_content).setText(intent.getStringExtra("jump_text"))
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.resume_edit_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the confirm item returns a result; other items go straight to the base handling.
        if (R.id.definite == item?.itemId) {
            val intent = Intent()
            intent.putExtra("jump_text", findViewById<EditText>(R.id.ed_work_content).text.toString())
            setResult(Activity.RESULT_OK, intent)
            // The keyboard is hidden before finish so it does not stay open over the calling
            // screen.
            SoftInputUtil.hideSoftInput(window)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initContentView(): Int = R.layout.activity_work_content

    override fun initVariables() {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
