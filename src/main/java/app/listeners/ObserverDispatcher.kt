/*
 * A single LiveData observer casts target and value by kind and runs one of five screen handlers;
 * a kind that does not match its target fails with ClassCastException. Kind 0 fills the detail
 * screen (title, play/pause icon, progress level, note) from a GoalWithCounter and then refreshes
 * its counter. Kind 1 binds the main goal list and shows a hint snackbar. Kind 2 posts a
 * TaskRunnable for a loaded goal on the start screen. Kind 3 builds the current-progress list with
 * a null first row. Any other kind attaches a paging adapter to the history list and wires its
 * selection observers.
 */
package app.listeners

import android.util.Log
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.progress.Milestones
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import androidx.core.content.ContextCompat
import tech.torbevik.tth.databinding.ContentDetailBinding
import app.model.Goal
import app.goaldetail.history.SelectionCountObserver
import app.goaldetail.history.TabPagingHistoryFragment
import kotlinx.coroutines.launch
import paging.CounterPagingData
import app.model.GameLevel
import app.goal.progress.CurrentProgressFragment
import app.progress.GoalWithCounter
import crash.CrashReporter
import app.database.TaskRunnable
import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.ui.DetailActivity
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity
import app.goal.ui.CounterAdapter
import app.listeners.ResultObserver
import app.goal.ui.CurrentProgressAdapter
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ObserverDispatcher(val target: Any, val kind: Int) : Observer<Any?> {
    // kind selects which screen's observer logic runs for the target
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val instance = target as DetailActivity
                // The value is cast as nullable; null goes to the else branch, which resets goalId
                // and reports the problem.
                val goalWithProgress = value as GoalWithCounter?
                if (goalWithProgress != null) {
                    val goal = goalWithProgress.goal
                    instance.goalId = goal.id
                    // An empty title is hidden with INVISIBLE, which keeps its space in the
                    // layout, and the text is still assigned below in both cases.
                    if (!goal.title.equals("")) {
                        val b = instance.binding
                        (b.content as ContentDetailBinding).txtTitle.visibility = View.VISIBLE
                    } else {
                        val b = instance.binding
                        (b.content as ContentDetailBinding).txtTitle.visibility = View.INVISIBLE
                    }
                    val b = instance.binding
                    (b.content as ContentDetailBinding).txtTitle.text = goalWithProgress.goal.title
                    Log.d("DetailActivity", "Performing init() method.")

                    val currentDate = Calendar.getInstance().time
                    instance.lastResetDate = currentDate
                    // A paused goal, or one with no counter yet, counts as paused and gets the
                    // play icon; a running goal gets the pause icon.
                    val isFirstIteration =
                        goalWithProgress.goal.paused || goalWithProgress.counter == null
                    instance.isPaused = isFirstIteration

                    // Changing Play icon to Pause when the current goal is running and the other way around.
                    if (instance.isPaused) {
                        val begin = ContextCompat.getDrawable(
                            instance,
                            android.R.drawable.ic_media_play
                        )
                        val b = instance.binding
                        (b.content as ContentDetailBinding).btnPlayPause.setImageDrawable(begin)
                    } else {
                        val begin = ContextCompat.getDrawable(
                            instance,
                            android.R.drawable.ic_media_pause
                        )
                        val b = instance.binding
                        (b.content as ContentDetailBinding).btnPlayPause.setImageDrawable(begin)
                    }


                    Log.d("DetailActivity", "lastResetDate variable was set.")

                    // Calculating level based on elapsed days since the last reset
                    val elapsedDays =
                        TimeUnit.DAYS.convert(
                            currentDate.time - instance.lastResetDate!!.time,
                            TimeUnit.MILLISECONDS
                        ).toInt()
                    // level ends as the last entry of Milestones.all() whose getHours value does not exceed
                    // elapsedDays, stopping at the first that does; it stays 1 if none qualify.
                    var level = 1
                    for (lvl in Milestones.all()) {
                        if (Milestones.getHours(lvl) > elapsedDays) break
                        level = lvl
                    }
                    // The stored value is the level number from Milestones, not the raw milestone
                    // entry.
                    instance.currentProgressLevelId = Milestones.getLevelNumber(level)

                    // A description made only of whitespace counts as empty. GONE hides both the
                    // note and its divider without keeping their space.
                    if (goalWithProgress.goal.description != null
                        && goalWithProgress.goal.description!!.trim().isNotEmpty()
                    ) {
                        val b = instance.binding
                        (b.content as ContentDetailBinding).txtNote.text = goalWithProgress.goal.description
                        val b2 = instance.binding
                        (b2.content as ContentDetailBinding).txtNote.visibility = View.VISIBLE
                        val b1 = instance.binding
                        (b1.content as ContentDetailBinding).noteDivider.visibility = View.VISIBLE
                    } else {
                        val b = instance.binding
                        (b.content as ContentDetailBinding).txtNote.visibility = View.GONE
                        val b1 = instance.binding
                        (b1.content as ContentDetailBinding).noteDivider.visibility = View.GONE
                    }

                    // This is called last, after goalId, lastResetDate, isPaused and
                    // currentProgressLevelId hold this goal's values.
                    instance.refreshCounterView()
                } else {
                    instance.goalId = 0
                    // Recorded as a non-fatal report; goalId has already been set to 0 for the
                    // missing goal.
                    CrashReporter.recordException(Exception("Goal not found to be shown on the Detail screen."))
                }
            }
            1 -> {
                val instance = target as MainActivity
                // This is an unchecked cast, and list elements may be null.
                val goals = value as MutableList<GoalWithCounter?>


                instance.bindGoalList(goals)

                if (goals.size > 0) {
                    val snack = Snackbar
                        .make(
                            instance.binding.root as CoordinatorLayout,
                            instance.getString(R.string.snackbar_details_and_delete_message),
                        Snackbar.LENGTH_LONG
                    )
                    // The explicit 7,500 ms duration replaces the LENGTH_LONG given to make.
                    snack.setDuration(7500)
                    // The snackbar is kept on the activity, so each new emission overwrites the
                    // previous reference.
                    instance.snackbar = snack

                    // If no goal exists, there's no need to send a message regarding showing details and deleting goals.
                    snack.show()
                }
            }
            2 -> {
                val instance = target as StartActivity
                val goal = value as Goal?
                if (goal != null) {
                    // TaskRunnable with kind 5 is posted to the UI thread with the loaded goal.
                    instance.runOnUiThread(
                        TaskRunnable(
                            instance,
                            goal,
                            5
                        )
                    )
                } else {
                    Log.e("StartActivity", "Goal not found")
                    CrashReporter.recordException(Exception("Goal not found for edition."))
                }
            }
            3 -> {
                val instance = target as CurrentProgressFragment
                val progressTimeList = value as MutableList<GameLevel?>?
                if (progressTimeList != null) {
                    // A null is inserted at index 0 of the received list in place, shifting every
                    // level by one: three levels become four items with the first null.
                    progressTimeList.add(0, null)
                    val b = instance.binding
                    val recyclerView = b.rvResult as RecyclerView
                    val context = recyclerView.context
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    // progressHours is in milliseconds and is truncated to whole hours, for
                    // example 5,400,000 ms becomes 1.
                    recyclerView.adapter = CurrentProgressAdapter(
                        progressTimeList,
                        instance.goalTitle,
                        TimeUnit.HOURS.convert(
                            instance.progressHours,
                            TimeUnit.MILLISECONDS
                        ).toInt()
                    )
                } else {
                    CrashReporter.recordException(Exception("The result of getGameLevelReversed is null"))
                }
            }
            else -> {
                val instance = target as TabPagingHistoryFragment
                val data = value as CounterPagingData
                val b = instance.binding
                val recyclerView = b.rvHistory as RecyclerView
                val context = recyclerView.context
                // Each emission installs a fresh layout manager and adapter, replacing any earlier
                // ones.
                recyclerView.layoutManager = LinearLayoutManager(context)
                val adapter = CounterAdapter(
                    instance.goalTitle,
                    instance.viewLifecycleOwner
                )
                recyclerView.adapter = adapter
                // submitData suspends, so it runs in the view lifecycle's scope and is cancelled
                // when the fragment's view is destroyed.
                instance.viewLifecycleOwner.lifecycleScope.launch {
                    (recyclerView.adapter as CounterAdapter).submitData(data)
                }

                // handles selection viewmodel changes
                val adapter1 = recyclerView.adapter as CounterAdapter
                // ResultObserver kind 1 receives selectionActive changes together with the
                // RecyclerView, and is tied to the view lifecycle.
                adapter1.selectionActive.observe(
                    instance.viewLifecycleOwner,
                    ResultObserver(
                        instance,
                        recyclerView,
                        1
                    )
                )

                // handles selection viewmodel changes
                val adapter2 = recyclerView.adapter as CounterAdapter
                // SelectionCountObserver follows hasSelection on the same adapter, also scoped to
                // the view lifecycle.
                adapter2.hasSelection.observe(
                    instance.viewLifecycleOwner,
                    SelectionCountObserver(
                        recyclerView,
                        instance
                    )
                )
            }
        }
    }
}
