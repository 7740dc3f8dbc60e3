package com.selnetor.interview.app

import com.selnetor.goengine.base.BaseApplication

/**
 * 应用的 Application：启动由 BaseApplication 交给 AndroidManifest 中声明的 ConfigModule（GlobalConfiguration）
 */
class InterviewApp : BaseApplication()
