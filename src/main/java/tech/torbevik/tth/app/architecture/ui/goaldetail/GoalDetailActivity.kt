/*
 * Goal id, title and progress hours arrive as extras, and the title goes on the toolbar. A
 * FragmentPagerAdapter builds a CurrentProgressFragment at position 0 and a
 * TabPagingHistoryFragment otherwise, each with the goal in its arguments. Tab count and titles
 * come from TabIds.ids(2) through TabResources, and setupWithViewPager names the tabs from
 * getPageTitle.
 */
package tech.torbevik.tth.app.architecture.ui.goaldetail

import android.os.Bundle
import android.view.Menu

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import app.goal.progress.CurrentProgressFragment
import app.goaldetail.history.TabPagingHistoryFragment
import app.tabs.TabIds
import app.tabs.TabResources

import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ActivityGoalDetailBinding

/**
 * A goal's progress through the levels and its counter history, as two tabs. The menu's add item
 * goes to the history tab (its fragment has an options menu).
 */
class GoalDetailActivity : AppCompatActivity() {

  lateinit var binding: ActivityGoalDetailBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityGoalDetailBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Missing extras fall back to goal 0, an empty title and 0 hours.
    val goalId = intent.getIntExtra("GoalId", 0)
    val goalTitle = intent.getStringExtra("GoalTitle") ?: ""
    val hoursInProgress = intent.getLongExtra("HoursInProgress", 0L)

    setSupportActionBar(binding.toolbar)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    supportActionBar!!.title = goalTitle

    // With this behaviour only the visible tab's fragment is resumed; the other one stops at
    // STARTED.
    binding.viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
      override fun getCount() = TabIds.ids(2).size

      // Called only for a position whose fragment is not already in the fragment manager, so the
      // arguments must be set here; fragments restored after recreation keep the arguments they
      // had.
      override fun getItem(position: Int): Fragment {
        val args = Bundle()
        args.putInt("GoalId", goalId)
        args.putString("GoalTitle", goalTitle)
        val fragment = if (position == 0) {
          args.putLong("ProgressHours", hoursInProgress)
          CurrentProgressFragment()
        } else {
          TabPagingHistoryFragment()
        }
        fragment.arguments = args
        return fragment
      }

      override fun getPageTitle(position: Int): CharSequence = getString(TabResources.titleRes(TabIds.ids(2)[position]))
    }
    binding.tabs.setupWithViewPager(binding.viewPager)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_goal_detail, menu)
    return true
  }

  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }
}
