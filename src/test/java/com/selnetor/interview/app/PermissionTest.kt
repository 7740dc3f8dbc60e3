/*
 * Runs GoPermission in a plain FragmentActivity. With CAMERA granted beforehand, a request for
 * CAMERA and RECORD_AUDIO asks the system only for RECORD_AUDIO, and denying it reaches onDenied.
 * Once both are granted, a second request reaches onGranted with both. The rationale given resumes
 * each request at once.
 */
package com.selnetor.interview.app

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * GoPermission: granted permissions go straight to onGranted; the others are requested from the
 * system through the calling activity and the answer reaches onGranted / onDenied.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    @Test
    fun grantedAtOnceOtherwiseRequested() {
        val activity = Robolectric.setupActivity(FragmentActivity::class.java)
        val results = mutableListOf<String>()
        // A local function lets the same builder chain run twice and append to one results list.
        fun request() = GoPermission.with(activity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .rationale(Rationale { _, _, executor -> executor.execute() })
                .onGranted(Action { results += "granted $it" })
                .onDenied(Action { permissions -> results += "denied $permissions" })
                .start()

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        request()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // Robolectric records the request without answering it, so the denial is fed back by hand
        // with the recorded request code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("denied [${Manifest.permission.RECORD_AUDIO}]"), results)
        // hasAlwaysDeniedPermission is checked right after the denial, with no further request in
        // between.
        assertTrue(GoPermission.hasAlwaysDeniedPermission(activity, listOf(Manifest.permission.RECORD_AUDIO)))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        request()
        // The index is 1 because entry 0 is the earlier denial. The granted list names both
        // permissions in request order.
        assertEquals("granted [${Manifest.permission.CAMERA}, ${Manifest.permission.RECORD_AUDIO}]", results[1])
    }
}
