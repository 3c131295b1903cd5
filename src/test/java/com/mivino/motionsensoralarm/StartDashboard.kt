/*
 * Renders the launched dashboard and its first shown dialog into one ARGB bitmap and writes it out
 * as a PNG. The dialog has its own window, so it is drawn separately on top.
 */
package com.mivino.motionsensoralarm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app: launches DashboardActivity under Robolectric (the host here) and saves its screen,
 * with the first permission prompt drawn below the switch, to target/dashboard.png. Run with -Dtest=StartDashboard.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class StartDashboard {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Drains posted work so that layout and the launch prompts are finished before drawing.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        // The bitmap is sized to the decor view, whose size follows the w360dp-h720dp qualifier.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        ShadowDialog.getShownDialogs().firstOrNull()?.window?.decorView?.let { prompt ->
            canvas.translate((screen.width - prompt.width) / 2f, screen.height - prompt.height - 16f)
            prompt.draw(canvas)
        }
        // PNG is lossless, so the quality of 100 is ignored. The target folder must already exist,
        // or outputStream throws.
        File("target/dashboard.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
