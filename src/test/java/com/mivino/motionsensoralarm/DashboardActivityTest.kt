/*
 * Checks DashboardActivity right after a launch with empty preferences: the switch label reads as
 * disarmed, an f banner view sits in the banner container, and a prompt dialog is already showing.
 */
package com.mivino.motionsensoralarm

import android.app.AlertDialog
import android.preference.PreferenceManager
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {

    @Test
    fun opensWithSwitchLabelAndPermissionPrompt() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

        assertEquals("Activate Sensor Alarm", activity.findViewById<TextView>(R.id.tv_text_switch_dash_board).text.toString())
        // The banner is added as the container's first child.
        assertTrue(activity.findViewById<LinearLayout>(R.id.banner_container).getChildAt(0) is c.c.b.a.a.f)
        // The cast throws ClassCastException if the last dialog shown is not an AlertDialog.
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
    }
}
