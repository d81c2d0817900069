/*
 * Exercises IxbeVioStyleActivity under Robolectric. Each test opens it by an intent action
 * resolved against the app's own manifest, then waits for the background preview load to make the
 * UxInteractView visible. It then works the seek bars, theme list and shape views and checks the
 * result. After the apply button, results are read back through IconConfigLoader from
 * ConfigurationApplier's current configuration, so a test sees what apply stored rather than the
 * view's in-memory config. Before each test, AppStatementPrefs marks the statement agreed.
 */
package com.oplus.lordenor.icon

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.provider.Settings
import android.util.Xml
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.OplusConfigAccessor
import com.oplus.lordenor.R
import app.icon.FeatureFlags
import app.iconconfig.IconConfigLoader
import app.resources.ViewIds
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.ixbevio.ui.ui.UxShapeView
import com.oplus.uxicon.helper.IconConfig
import com.oplus.uxicon.ui.ui.UxInteractView
import config.ConfigurationApplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPackageManager
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IxbeVioStyleActivityTest {
    /**
     * A getter rather than a stored value, so each access fetches the current test's Application
     * from RuntimeEnvironment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun agree() = AppStatementPrefs.getInstance(app).setStatementAgreed(true)

    /**
     * Resolves the action to the class declared for it in the manifest and sets that class on the
     * intent before building IxbeVioStyleActivity through setup; an action with no match fails at
     * the !! before any activity is built.
     */
    private fun open(action: String): ActivityController<out Activity> {
        val intent = Intent(action).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!
        intent.setClassName(app, info.activityInfo.name)
        val controller = Robolectric.buildActivity(IxbeVioStyleActivity::class.java, intent).setup()
        // the previews load on a background coroutine, then post to the main looper
        val view = interactView(controller.get())
        // At most 100 rounds of 50 ms, about 5 s, running queued main-looper work each round; it
        // returns even if the view never became visible, leaving that to the caller's assertions.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.visibility == View.VISIBLE) break
            Thread.sleep(50)
        }
        return controller
    }

    /**
     * Idles the main looper first so pending work has run, then takes the interact view as the
     * apply button's direct parent; the cast throws if that parent is another view.
     */
    private fun interactView(activity: Activity): UxInteractView {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<View>(ViewIds.applyButton).parent as UxInteractView
    }

    /**
     * Reads the config back from the stored configuration, so it reflects only what apply has
     * written.
     */
    private fun stored(): IconConfig =
        IconConfigLoader.loadConfig(app.resources, OplusConfigAccessor.getIxbeVioConfig(ConfigurationApplier.getConfiguration()))

    private fun apply(activity: Activity) {
        interactView(activity).applyButton.performClick()
        // Advances the main looper's clock by 2 s so work posted with a delay after the click runs
        // before the test checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun opensByEachAction() {
        // The action string is passed as the assertion message, so a failure names the action that
        // opened a different screen.
        for (action in listOf("ACTION_UX_GUIDE_ACTIVITY", "ACTION_UX_ICON_SIZE", "ACTION_UX_IS_SHOW_NAME", "ACTION_UX_SHOW_NAME_SIZE")) {
            val activity = open("com.oplus.lordenor.icon.$action").get()
            val view = interactView(activity)
            assertEquals(action, View.VISIBLE, view.visibility)
            val list = activity.findViewById<RecyclerView>(R.id.icon_list)
            assertEquals(action, 8, list.adapter!!.itemCount)
            assertEquals(action, "Icon style", (activity as AppCompatActivity).supportActionBar!!.title)
            assertTrue(action, view.themeTitles.containsAll(listOf("Default", "Material", "Pebble", "Custom")))
        }
    }

    @Test
    fun applyStoresTheSizeAndTellsTheLauncher() {
        // Read before opening so the check below can require exactly one increment from a single
        // apply.
        val changedBefore = OplusConfigAccessor.getThemeChanged(ConfigurationApplier.getConfiguration())
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE").get()
        interactView(activity).sizeSeekBar.progress = 100
        apply(activity)
        // Progress 100 ends as 7000, the same upper bound that sizeAndRadiusStayWithinTheirLimits
        // reaches with progress 1000.
        assertEquals(7000, stored().iconSize)
        assertEquals(changedBefore + 1, OplusConfigAccessor.getThemeChanged(ConfigurationApplier.getConfiguration()))
        assertEquals("1,1", Settings.System.getString(app.contentResolver, "customize_ixbevio_font"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sizeAndRadiusStayWithinTheirLimits() {
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE").get()
        val view = interactView(activity)
        // Progress outside the bar's range ends at the bounds: 1000 gives size 7000, -50 gives
        // 4400, and 1000 on the radius bar gives 75.
        view.sizeSeekBar.progress = 1000
        assertEquals(7000, view.iconConfig.iconSize)
        view.sizeSeekBar.progress = -50
        assertEquals(4400, view.iconConfig.iconSize)
        view.radiusSeekBar2.progress = 1000
        assertEquals(75, view.iconConfig.iconRadius)
        apply(activity)
        // Only the last size set, 4400, is stored; the earlier 7000 is not kept.
        assertEquals(4400, stored().iconSize)
    }

    @Test
    fun customThemeTakesTheChosenShape() {
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY").get()
        val view = interactView(activity)
        // Clicking the cell at adapter position 3 and then the fourth shape view must store theme
        // 3 and iconShape 4.
        view.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        view.iconImageFourth.performClick()
        apply(activity)
        assertEquals(3, stored().theme)
        assertEquals(4, stored().iconShape)
    }

    @Test
    fun themeSwitchIsApplied() {
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY").get()
        val view = interactView(activity)
        view.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The view's own config already holds theme 1 before apply; the stored value only follows
        // after apply.
        assertEquals(1, view.iconConfig.theme)
        apply(activity)
        assertEquals(1, stored().theme)
    }

    @Test
    fun themedIconsSwitchShowsWhatWasApplied() {
        val activity = open("com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY").get()
        // The switch is checked on a fresh activity opened after apply, so its state must come
        // from the stored config, not from the first activity's view.
        interactView(activity).optionDividerView.performClick()
        apply(activity)
        assertTrue(interactView(open("com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY").get()).themeSwitch.isChecked)
    }

    /**
     * Native graphics mode makes drawing into the Bitmap produce real pixels. Each shape view's
     * icon is drawn at 48x48 and read out as a pixel list, and four distinct lists mean no two
     * shapes render alike.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shapeChoicesLookDifferent() {
        val view = interactView(open("com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY").get())
        val looks = listOf(view.iconImageFirst, view.iconImageSecond, view.iconImageThird, view.iconImageFourth).map {
            val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
            (it as UxShapeView).icon.apply { setBounds(0, 0, 48, 48) }.draw(Canvas(bitmap))
            IntArray(48 * 48).also { px -> bitmap.getPixels(px, 0, 48, 0, 0, 48, 48) }.toList()
        }
        assertEquals(4, looks.toSet().size)
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun everyPreviewCellFollowsTheSizeOnPhonesAndTablets() {
        // Three passes: no feature, the compact window-mode feature and the tablet feature. Each
        // pass switches its feature off at the end so the next starts clean.
        for (feature in listOf(null, "oplus.software.windowmode.compact", "oplus.hardware.type.tablet")) {
            feature?.let { shadowOf(app.packageManager).setSystemFeature(it, true) }
            val activity = open("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE").get()
            val list = activity.findViewById<RecyclerView>(R.id.icon_list)
            // A lambda rather than a list, so it can be evaluated again after the size change.
            val cells = { (0 until list.adapter!!.itemCount).map {
                list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ImageView>(R.id.new_image).drawable } }
            val before = cells()
            interactView(activity).sizeSeekBar.progress = 100
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // An identity check: each cell must hold a new drawable object after the size change
            // and the 1 s idle, not merely a non-null one.
            cells().forEachIndexed { i, cell -> assertTrue("$feature cell $i", cell != null && cell !== before[i]) }
            feature?.let { shadowOf(app.packageManager).setSystemFeature(it, false) }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun chosenPackShowsItsIcons() {
        val pack = "com.example.iconpack"
        val info = ApplicationInfo().apply { packageName = pack }
        // Installs a package that answers the org.adw.launcher.THEMES intent. It gets Resources in
        // which every identifier is 1, every drawable is red, and the XML maps each name in
        // app_package_name to the drawable "icon".
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pack; applicationInfo = info })
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("org.adw.launcher.THEMES"), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = pack; name = "Themes"; applicationInfo = info } })
        val xml = app.resources.getStringArray(R.array.app_package_name).joinToString("", "<resources>", "</resources>") {
            "<item component=\"ComponentInfo{$it/$it.Main}\" drawable=\"icon\"/>" }
        @Suppress("DEPRECATION")
        ShadowPackageManager.resources[pack] = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getIdentifier(name: String, type: String, pkg: String?) = 1
            override fun getXml(id: Int): XmlResourceParser {
                val pull = Xml.newPullParser().apply { setInput(StringReader(xml)) }
                // Forwards each XmlResourceParser call to the pull parser by method name, and
                // answers close with null because XmlPullParser has no close method.
                return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, m, a ->
                    if (m.name == "close") null else XmlPullParser::class.java.getMethod(m.name, *m.parameterTypes).invoke(pull, *(a ?: arrayOf()))
                } as XmlResourceParser
            }
            override fun getDrawable(id: Int, theme: Theme?): Drawable = ColorDrawable(Color.RED)
        }
        // Stores a config with theme 5 tied to the pack's name before the activity opens, so the
        // preview is built from that saved state.
        FeatureFlags.saveTheme(IconConfig().apply { theme = 5; iconSize = 5600; foregroundSize = 5600 }, pack, app, false)
        val list = open("com.oplus.lordenor.icon.ACTION_UX_GUIDE_ACTIVITY").get().findViewById<RecyclerView>(R.id.icon_list)
        for (i in 0 until list.adapter!!.itemCount - 1) { // the last cell is the folder
            val cell = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<ImageView>(R.id.new_image).drawable
            // An app cell whose background is not the pack's red ColorDrawable yields null here
            // and fails; the folder cell is skipped by the loop bound.
            assertEquals("cell $i", Color.RED, ((cell as AdaptiveIconDrawable).background as? ColorDrawable)?.color)
        }
    }

    @Test
    fun leavingWithoutApplyKeepsTheOldConfig() {
        val old = IconConfig().apply { theme = 4; iconSize = 5000; foregroundSize = 5000; iconRadius = 20 }
        FeatureFlags.saveTheme(old, null, app, false)
        val controller = open("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE")
        interactView(controller.get()).sizeSeekBar.progress = 100
        // Destroys the activity without apply, then compares the stored config with the one saved
        // above through toString.
        controller.pause().stop().destroy()
        assertEquals(old.toString(), stored().toString())
    }
}
