/*
 * Robolectric tests of the icon edit and choose panels. Each test opens the edit panel for a fake
 * installed app, renames it or picks an icon, presses the dialog buttons, and then checks the
 * extras of the last SAVE_CHOOSE_ICON broadcast and the chosen icon file. A fake icon pack,
 * installed through the shadow package manager, supplies 30 icons from an in-memory appfilter, so
 * the chooser has a second page. The helpers idle and waitFor spin the main looper in wall-clock
 * time, because the panels deliver pages after delays. tearDown removes the icon file and the icon
 * style singleton, so neither carries over into the next test.
 */
package com.oplus.ixbevio.ui.ui

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.Xml
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ixbevio.IconStyleConfig
import app.resources.ViewIds
import com.garberex.appcompat.edittext.COUIInputView
import com.garberex.appcompat.panel.d_2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPackageManager
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.StringReader
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IconPanelsTest {
    private lateinit var app: Application
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Registers APP with the shadow package manager, so lookups of the edited app's package
        // succeed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = APP; applicationInfo = ApplicationInfo().apply { packageName = APP; name = "Clock" } })
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can show dialog fragments.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Removes the chosen icon file that an icon save writes for APP, so the existence checks
        // below see only this test's writes.
        File("/data/oplus/uxicons/choose/$APP.png").delete()
        // the icon style table keeps (weakly) the application of the test that made it
        IconStyleConfig.instance = null
    }

    /** An icon pack as the package manager lists it: its appfilter maps 30 components to 30 icons. */
    private fun installPack() {
        val appInfo = ApplicationInfo().apply { packageName = PACK }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = PACK; applicationInfo = appInfo })
        // The pack is found through the themes intent, and its resolve info's activity points back
        // at the pack's application.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("org.adw.launcher.THEMES"), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = PACK; name = "Themes"; applicationInfo = appInfo } })
        // Builds 30 items, icon_1 to icon_30, where item N maps ComponentInfo{a.bN/a.bN.Main}.
        val xml = (1..30).joinToString("", "<resources>", "</resources>") {
            "<item component=\"ComponentInfo{a.b$it/a.b$it.Main}\" drawable=\"icon_$it\"/>" }
        @Suppress("DEPRECATION")
        ShadowPackageManager.resources[PACK] = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            // Any xml lookup gives id 1 for the appfilter, while a drawable name icon_N gives N,
            // so icon_7 gives 7 and other names give 0.
            override fun getIdentifier(name: String, type: String, pkg: String?) =
                if (type == "xml") 1 else name.removePrefix("icon_").toIntOrNull() ?: 0
            override fun getXml(id: Int): XmlResourceParser {
                val pull = Xml.newPullParser().apply { setInput(StringReader(xml)) }
                // Each getXml call parses the string anew. A proxy forwards the call to the pull
                // parser's method of the same name, and it answers close itself, because
                // XmlPullParser has no close to look up.
                return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, m, a ->
                    if (m.name == "close") null else XmlPullParser::class.java.getMethod(m.name, *m.parameterTypes).invoke(pull, *(a ?: arrayOf()))
                } as XmlResourceParser
            }
            // Each icon is an 8x8 bitmap filled with its id as the colour, so every icon has its
            // own pixel value.
            override fun getDrawable(id: Int, theme: Theme?): Drawable =
                BitmapDrawable(this, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(id) })
        }
    }

    private fun openEditPanel(): AlertDialog {
        // Shows the edit panel fragment for APP, named Clock, through d_2 under the tag edit,
        // which chooseIcon later looks up.
        d_2().apply { Z(UxEditPanelFragment.newInstance(APP, "Clock", null, 0, false)) }.show(activity.supportFragmentManager, "edit")
        idle()
        // The panel is shown as an AlertDialog, so the latest dialog is taken as it.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        // A do-while runs queued main-looper tasks every 20 ms until ms of wall time pass, so it
        // idles at least once even when ms is 0.
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } while (System.currentTimeMillis() < end)
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!check()) {
            // Polls check with 50 ms of idling between tries, and fails with the label once 20 s
            // have passed.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle(50)
        }
    }

    /**
     * Returns the bundle of the most recent save broadcast; last throws if no such broadcast was
     * sent.
     */
    private fun saved() = shadowOf(app).broadcastIntents.last { it.action == "com.oplus.lordenor.action.SAVE_CHOOSE_ICON" }
        .getBundleExtra("choose_icon_key")!!

    @Test
    fun editPanelSavesANewName() {
        val dialog = openEditPanel()
        dialog.findViewById<COUIInputView>(ViewIds.cardSingleInput)!!.editText.setText("Alarm")
        dialog.findViewById<Button>(android.R.id.button1)!!.performClick()
        idle()
        // A rename alone saves user_modify_type 1, whereas the icon test below expects 17.
        assertEquals("Alarm", saved().getString("user_set_name"))
        assertEquals(1, saved().getInt("user_modify_type"))
    }

    /** Opens the choose-icon panel from the edit panel and picks its first icon: the edit panel comes back. */
    private fun chooseIcon(dialog: AlertDialog, nextPage: Boolean = false): AlertDialog {
        // Tapping the change-icon row opens the chooser as a child fragment of the edit fragment.
        dialog.findViewById<View>(ViewIds.changeIconLayout)!!.performClick()
        val panels = activity.supportFragmentManager.findFragmentByTag("edit")!!.childFragmentManager
        // Waits until the chooser fragment exists and has inflated its icon list.
        waitFor("chooser") { panels.fragments.any { it is UxChangeIconPanelFragment && it.view?.findViewById<RecyclerView>(ViewIds.iconList) != null } }
        val grid = panels.fragments.filterIsInstance<UxChangeIconPanelFragment>().single().requireView().findViewById<RecyclerView>(ViewIds.iconList)
        // the edit panel's preload gives the first page at once; without it the chooser fetches it, shown after a 500 ms delay
        waitFor("first page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); grid.adapter!!.itemCount == 28 }
        // A page holds 28 of the pack's 30 icons: pulling up adds a footer, making 29 items, and
        // the footer then gives way to the last 2 icons, making 30.
        if (nextPage) {
            // pull up at the end of the page: the next page loads
            listOf(MotionEvent.ACTION_DOWN to 800f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f).forEach { (a, y) ->
                grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10f, y, 0)) }
            // the footer shows at once; the fetched icons replace it after a 500 ms delay
            waitFor("footer") { grid.adapter!!.itemCount == 29 }
            // idleFor moves the paused looper's clock 100 ms per poll, so the 500 ms delay passes
            // after about five polls.
            waitFor("next page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); grid.adapter!!.itemCount == 30 }
        }
        // Scrolls back to the top, so that position 0 has a laid-out view holder to click.
        grid.scrollToPosition(0)
        idle()
        // the first icon as the sheet lays it out, on the screen
        val icon = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.iconView)
        // Asserts that the first icon lies inside the visible area of the sheet before it is
        // clicked.
        assertTrue(icon.getGlobalVisibleRect(Rect()))
        icon.performClick()
        idle()
        // Picking an icon brings the edit panel back, which is again the latest dialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun choosePanelPagesIconsAndSavesTheChosenOne() {
        // The pack is installed before the panel opens, so the edit panel's preload already lists
        // its icons.
        installPack()
        val dialog = openEditPanel()
        // the name typed before choosing an icon is saved with it
        dialog.findViewById<COUIInputView>(ViewIds.cardSingleInput)!!.editText.setText("Alarm Clock")
        chooseIcon(dialog, nextPage = true).findViewById<Button>(android.R.id.button1)!!.performClick()
        // The save is awaited by polling for the chosen icon png, which is named after the
        // package.
        waitFor("saved icon") { File("/data/oplus/uxicons/choose/$APP.png").isFile }
        assertEquals(17, saved().getInt("user_modify_type"))
        assertEquals("Alarm Clock", saved().getString("user_set_name"))
        // reset after choosing: the preview leaves the chosen icon, and the chosen icon file goes
        val again = chooseIcon(openEditPanel())
        val preview = again.findViewById<View>(ViewIds.previewImage)!!
        val chosen = preview.background
        // Here button2 resets the panel, and the preview's background must then be a different
        // drawable object.
        again.findViewById<Button>(android.R.id.button2)!!.performClick()
        assertNotSame(chosen, preview.background)
        again.findViewById<Button>(android.R.id.button1)!!.performClick()
        idle()
        // The reset save sets user_reset_type, and the chosen icon file must be gone.
        assertTrue(saved().getBoolean("user_reset_type"))
        assertTrue(!File("/data/oplus/uxicons/choose/$APP.png").exists())
    }

    private companion object {
        /**
         * These are the package names of the edited app and the fake icon pack, both known only to
         * the shadow package manager.
         */
        const val APP = "com.test.clock"
        const val PACK = "com.test.iconpack"
    }
}
