/*
 * Renders a test activity's window, with the latest showing dialog drawn centred on top, into a
 * PNG, and writes a text dump of the same view trees beside it so a screen can be inspected after
 * a run. capture draws the image and writes both files, and dump walks the hierarchy recursively,
 * one indented line per view.
 */
package com.oplus.lordenor

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File

/** Draws an activity's decor view to target/screens/<name>.png and dumps its view tree to <name>.txt. */
object Screens {
    /**
     * Returns the PNG file; both files are overwritten on every call with the same name, and the
     * folder is relative to the working directory of the test run.
     */
    fun capture(activity: Activity, name: String): File {
        val dir = File("target/screens").apply { mkdirs() }
        val root = activity.window.decorView
        // A view that has not been laid out has zero width or height, and createBitmap rejects
        // zero sizes, so each side is raised to at least 1.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        // a dialog (the statement dialog, say) is a window of its own: draw it over the screen, centred
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        // A dialog with width 0 has not been laid out, so it is not drawn, but it is still dumped
        // below.
        if (dialog != null && dialog.width > 0) {
            canvas.save()
            // Example: a 1080x2400 screen and a 900x600 dialog put the dialog's top-left corner at
            // (90, 900); save and restore keep the shift from reaching later drawing.
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        val png = File(dir, "$name.png")
        // compress to memory: compressing straight to a FileOutputStream needs --add-opens java.base/java.io
        png.writeBytes(ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        // The dialog's tree follows a "dialog:" line and is indented one level deeper than the
        // activity root.
        File(dir, "$name.txt").writeText(dump(root, 0, activity.resources) + (dialog?.let { "dialog:\n" + dump(it, 1, activity.resources) } ?: ""))
        return png
    }

    /**
     * Each line holds two spaces per depth, the class name, the id entry name, the bounds relative
     * to the parent, GONE or INVISIBLE where set, and a TextView's text; children then follow in
     * order.
     */
    private fun dump(v: View, depth: Int, res: Resources): String = buildString {
        append("  ".repeat(depth)).append(v.javaClass.name)
        if (v.id != View.NO_ID) append(" id=").append(
            runCatching { res.getResourceEntryName(v.id) }.getOrDefault("0x" + Integer.toHexString(v.id)))
        append(" [${v.left},${v.top} ${v.width}x${v.height}]")
        if (v.visibility == View.GONE) append(" GONE") else if (v.visibility == View.INVISIBLE) append(" INVISIBLE")
        if (v is TextView) append(" text=\"").append(v.text).append('"')
        append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) append(dump(v.getChildAt(i), depth + 1, res))
    }
}
