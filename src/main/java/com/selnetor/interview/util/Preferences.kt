/*
 * Returns the private "login_preferences" SharedPreferences from the app-wide context; Android
 * keeps one shared instance per file name.
 */
package com.selnetor.interview.util

import android.content.Context
import android.content.SharedPreferences
import com.selnetor.goengine.utils.Utils

/**
 * SharedPreferences
 */

object Preferences {

    fun getLoginPreferences(): SharedPreferences {
        return Utils.getContext().getSharedPreferences("login_preferences", Context.MODE_PRIVATE)
    }

}
