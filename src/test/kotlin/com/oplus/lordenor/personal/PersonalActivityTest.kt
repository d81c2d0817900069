/*
 * Tests the personal page: the statement dialog, the header cards and rows it builds, cards it
 * leaves out, and its relaunch on a night-mode change. setUp joins PersonalApplication to this
 * test's application and registers outside activities, so the cards' intents resolve. start()
 * checks that the launch action resolves to PersonalActivity before building it. Helpers walk the
 * view tree from the decor view to find PersonalCardView instances and take each card's first
 * TextView as its title. openPage polls until those titles match. tearDown writes back the key_aod
 * card entry that one test removes.
 */
package com.oplus.lordenor.personal

import android.content.Intent
import android.content.res.Configuration
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aod.CustomizationCardProvider
import com.oplus.lordenor.common.AppStatementPrefs
import com.oplus.lordenor.personal.adapter.CardContainer
import com.oplus.lordenor.personal.adapter.CardDtoAdapter
import com.oplus.lordenor.personal.bean.BaseDto
import config.ConfigurationApplier
import crop.CropLauncher
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import personal.card.PersonalCardView

@RunWith(RobolectricTestRunner::class)
class PersonalActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The page is reached through its public action, as other apps open it, not by class name.
     */
    private val launch = Intent("com.oplus.lordenor.personal.ACTION_LAUNCH_PERSONAL").setPackage(app.packageName)

    @Before
    fun setUp() {
        PersonalTestSupport.join(app)
        PersonalTestSupport.installOutsideApps(app,
            "com.heytap.themestore" to "com.oplus.themestore.action.SET_THEME",
            "com.oplus.wallpapers" to "android.intent.action.SET_WALLPAPER",
            "com.android.settings" to "android.settings.DISPLAY_SETTINGS",
            "com.oplus.aod" to "com.oplus.aod.action.AOD_SETTINGS",
            "com.heytap.lab" to "com.oplus.lab.DISPATCH",
            "com.oplus.lordenor" to "com.oplus.lordenor.color.ACTION_COLOR_SETTINGS",
            "com.oplus.lordenor" to "com.oplus.lordenor.vector.ACTION_VECTOR_SETTING")
    }

    @After
    fun tearDown() {
        // Statics outlive a test, so the shared CARDS entry that missingProviderCardIsLeftOut
        // removes is written back after every test.
        CustomizationCardProvider.CARDS["key_aod"] = arrayOf("com.oplus.aod.action.AOD_SETTINGS", "personal_aod")
    }

    private fun start(): ActivityController<PersonalActivity> {
        // This checks that the manifest maps the action to PersonalActivity, and !! fails if
        // nothing resolves.
        assertEquals(PersonalActivity::class.java.name, app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(PersonalActivity::class.java, launch).setup()
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun cards(activity: PersonalActivity) = views(activity.window.decorView).filterIsInstance<PersonalCardView>()

    private fun title(card: View) = views(card).filterIsInstance<TextView>().first().text.toString()

    /** Agrees to the statement, opens the page and waits until the header shows the cards named. */
    private fun openPage(vararg titles: String): PersonalActivity {
        // Agreeing before start() lets the page load its cards instead of stopping at the
        // statement dialog.
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
        val activity = start().get()
        // The comparison is ordered, so a card out of place fails just as a missing one does.
        PersonalTestSupport.waitFor("cards ${titles.toList()}") { cards(activity).map { title(it) } == titles.toList() }
        return activity
    }

    @Test
    fun statementDialogShowsUntilAgreed() {
        AppStatementPrefs.getInstance(app).setStatementAgreed(false)
        val activity = start().get()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // While the dialog is up, no card has been built.
        assertTrue(cards(activity).isEmpty())
    }

    @Test
    fun pageShowsParamJsonCardsAndRowsAndTapsStartTheirIntents() {
        // a fold device, which has the cover-screen style row
        listOf("oplus.hardware.type.fold", "oplus.software.fold_remap_display_disabled")
            .forEach { shadowOf(app.packageManager).setSystemFeature(it, true) }
        val activity = openPage("Themes", "Icon style", "Fonts", "Wallpapers", "Always-on display")
        val rows = views(activity.window.decorView).filterIsInstance<RecyclerView>().first().adapter as CardDtoAdapter
        // Rows are read from the adapter's item list rather than from views, so rows off screen
        // count too. On this fold device, Cover screen style comes first.
        PersonalTestSupport.waitFor("rows") { rows.itemList.map { it.title } == listOf("Cover screen style", "Style", "Ringtone", "System colour", "Icon line weight") }
        PersonalTestSupport.waitFor("images") {
            // Images load after the titles, so this waits until every card has at least one
            // ImageView with a drawable.
            cards(activity).all { card -> views(card).filterIsInstance<ImageView>().any { it.drawable != null } }
        }
        // each header card in its own cell
        val cells = cards(activity).map { card -> views(card).first { it.id == PersonalIdIds.cardContainer }
            .layoutParams as ViewGroup.MarginLayoutParams }.map { it.marginStart to it.topMargin }
        // Five distinct (marginStart, topMargin) pairs mean no two cards share a cell. On failure
        // the message prints the pairs.
        assertEquals(cells.toString(), 5, cells.toSet().size)
        val aod = cards(activity).first { title(it) == "Always-on display" }
        val target = views(aod).first { it.id == PersonalIdIds.cardContainer }
        SystemClock.sleep(1000) // taps within 500 ms of the last one (at first: of boot) are ignored
        val now = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same time and point make one tap at (1, 1) inside the card's
        // container.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // The tap starts the action stored for key_aod in CustomizationCardProvider.CARDS. The
        // shadow records it instead of launching anything.
        assertEquals("com.oplus.aod.action.AOD_SETTINGS", shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun missingProviderCardIsLeftOut() {
        // Without key_aod the provider offers no always-on display card, and the page shows the
        // other four.
        CustomizationCardProvider.CARDS.remove("key_aod")
        openPage("Themes", "Icon style", "Fonts", "Wallpapers")
    }

    @Test
    fun cardWhoseCreatorFailsIsLeftOut() {
        @Suppress("UNCHECKED_CAST")
        val map = ControllerManagerWrapper::class.java.getDeclaredField("mControllerMap")
            .apply { isAccessible = true }.get(null) as MutableMap<String, Class<*>>
        // put returns the class previously held for key_theme, which is kept so the finally block
        // can restore it.
        val theme = map.put("key_theme", FailingController::class.java)
        try {
            openPage("Icon style", "Fonts", "Wallpapers", "Always-on display")
        } finally {
            // It is restored even if openPage fails, because the map is shared by later tests. The
            // !! asserts there was an entry to restore.
            map["key_theme"] = theme!!
        }
    }

    @Test
    fun failedCardImagesAndLateCardListsKeepEveryCardAndRow() {
        val activity = start().get()
        // header cards whose images fail keep their places
        val container = CardContainer().apply { inflateRoot(FrameLayout(activity)) }
        // Three anonymous BaseDto items built with null as their second argument still yield three
        // card views.
        container.bindItems((1..3).map { object : BaseDto("Card $it", null, 0) {} })
        assertEquals(3, container.cardViews.size)
        // rows loaded before the card list come in with it
        val adapter = CardDtoAdapter(activity)
        // Insertions are summed across every notification. The total must equal itemCount, so rows
        // given before the card list must be announced as inserted, not dropped.
        var inserted = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += itemCount }
        })
        // Rows come first with an empty second list, and the card list follows.
        adapter.updateData(listOf(object : BaseDto("Row", null, 0) {}), emptyList())
        adapter.updateCardList(listOf(object : BaseDto("Card", null, 0) {}))
        assertEquals(adapter.itemCount, inserted)
    }

    /** The system switches to night mode while the page is in the background: it relaunches itself. */
    @Test
    fun nightModeChangeRelaunchesThePage() {
        // Copies the current configuration, clears the night bits and sets the requested ones.
        // Kotlin's infix and/or group left to right, giving (uiMode and NIGHT_MASK.inv()) or
        // night.
        fun system(night: Int) = ConfigurationApplier.applyConfig(Configuration(app.resources.configuration)
            .apply { uiMode = uiMode and Configuration.UI_MODE_NIGHT_MASK.inv() or night })
        system(Configuration.UI_MODE_NIGHT_NO)
        val controller = start()
        try {
            system(Configuration.UI_MODE_NIGHT_YES)
            // The restart is where the page must notice the new night mode: it finishes and starts
            // a fresh PersonalActivity.
            controller.pause().stop().restart()
            assertTrue(controller.get().isFinishing)
            assertEquals(PersonalActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        } finally {
            // Day mode is put back even when an assertion fails, so later tests start from it.
            system(Configuration.UI_MODE_NIGHT_NO)
        }
    }

    /** A controller whose construction fails. */
    class FailingController : CropLauncher() {
        init {
            // Throwing from init makes every instantiation fail, which is how the theme card's
            // creator fails in cardWhoseCreatorFailsIsLeftOut.
            throw IllegalStateException("no theme")
        }

        /**
         * This only fills the abstract member and is never reached, because construction always
         * throws first.
         */
        override fun buildRequest(a: com.oplus.lordenor.personal.bean.CropConfigEntity?, b: com.oplus.lordenor.personal.bean.CropConfigEntity?, c: Boolean) = null
    }
}
