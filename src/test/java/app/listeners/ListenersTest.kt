package app.listeners

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.RatingBar
import app.pro.ProStatus
import app.ui.rating.RateCallback
import app.ui.rating.RateDialogBuilder
import app.ui.rating.RatingListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity
import tech.torbevik.tth.app.architecture.ui.DetailActivity
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ListenersTest {
    @After
    fun tearDown() {
        ProStatus.isPro = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun addGoalCountsTheGoalsOfAFreeUser() {
        val db = seededDatabase()
        newGoal(db)
        newGoal(db)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.fabAdd.performClick()
        waitFor { idle(); shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(StartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        newGoal(db)
        main.binding.fabAdd.performClick()
        waitFor { idle(); ShadowDialog.getLatestDialog() != null }
        assertEquals(String.format(main.getString(R.string.pro_feature_locked_max_goals), 3), shadowOf(latestDialog()).message)
    }

    @Test
    fun starsDialogReportsTheRating() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val calls = mutableListOf<String>()
        val builder = RateDialogBuilder(main)
        builder.positiveButtonText = "OK"
        builder.neutralButtonText = "Later"
        builder.rateCallback = object : RateCallback { override fun onRate(likesRate: Int) { calls += "rate $likesRate" } }
        builder.ratingListener = object : RatingListener { override fun onRatingSelected(rate: Int) { calls += "selected $rate" } }
        builder.closeListener = android.view.View.OnClickListener { calls += "close" }
        builder.show()
        ((shadowOf(latestDialog()).view as FrameLayout).getChildAt(0) as RatingBar).rating = 5f
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        builder.show()
        latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(listOf("rate 5", "selected 5", "close"), calls)
    }

    @Test
    fun backupAsksNoStoragePermissionOnNewPhones() {
        ProStatus.isPro = true
        val backup = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        ViewClickListener(backup, 1).onClick(backup.window.decorView)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(backup).nextStartedActivity.action)
    }

    @Test
    fun rateOkOpensTheAppsOwnStorePage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java).putExtra("GoalId", newGoal(seededDatabase()))
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        DetailDialogClickListener(detail, 0).onClick(AlertDialog.Builder(detail).create(), AlertDialog.BUTTON_POSITIVE)
        assertEquals("https://play.google.com/store/apps/details?id=tech.torbevik.tth", shadowOf(detail).nextStartedActivity.dataString)
    }
}
