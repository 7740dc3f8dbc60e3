/*
 * A Timber tree whose log discards every message it receives.
 */
package com.selnetor.interview.app.config

import timber.log.Timber

class CrashReportingTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    }
}
