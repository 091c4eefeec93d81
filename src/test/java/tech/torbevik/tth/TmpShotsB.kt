package tech.torbevik.tth

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.pro.ProStatus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h640dp-xhdpi")
class TmpShotsB {
    private fun shot(cls: Class<out Activity>, name: String) {
        val a = Robolectric.buildActivity(cls).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = a.window.decorView
        val b = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(b))
        File("/tmp/shot_$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    @Test fun shots() {
        ProStatus.isPro = true
        a.getSharedPreferences("TTH_PREFS", 0).edit().putBoolean("SET_APP_LANGUAGE_AUTOMATICALLY", false).commit()
        shot(tech.torbevik.tth.app.architecture.ui.HelpActivity::class.java, "help")
        shot(tech.torbevik.tth.app.architecture.ui.AboutActivity::class.java, "about")
        shot(tech.torbevik.tth.app.architecture.ui.settings.SettingsActivity::class.java, "settings")
        shot(tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity::class.java, "backup")
        shot(tech.torbevik.tth.app.architecture.ui.settings.language.SwitchLanguageActivity::class.java, "lang")
        ProStatus.isPro = false
    }
    private val a get() = org.robolectric.RuntimeEnvironment.getApplication()
}
