package com.oplus.lordenor.icon

import android.content.Intent
import android.os.Looper
import com.oplus.lordenor.Screens
import com.oplus.lordenor.common.AppStatementPrefs
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IxbeVioStyleActivityTest {
    @Test
    fun opensByItsAction() {
        val app = RuntimeEnvironment.getApplication()
        AppStatementPrefs.getInstance(app).setStatementAgreed(true)
        val intent = Intent("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE").setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)
        assertNotNull(info)
        intent.setClassName(app, info!!.activityInfo.name)
        val activity = Robolectric.buildActivity(IxbeVioStyleActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        Screens.capture(activity, "IxbeVioStyleActivityTest")
    }
}
