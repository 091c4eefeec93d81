/*
 * Shows a pull-to-refresh list of game levels in a tab. Arguments are read on attach, views are
 * found and bound by hand in onCreateView, and onViewCreated creates the view model and wires the
 * swipe listener. The first load and every swipe both go through loadProgress, which moves
 * observation onto the level DAO's LiveData. So binding must exist before onViewCreated, and the
 * view model must exist before loadProgress.
 */
package app.goal.progress

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat
import tech.torbevik.tth.databinding.FragmentTabCurrentProgressBinding
import app.listeners.ObserverDispatcher
import app.model.GameLevel
import tabhistory.GameLevelsViewModel
import tech.torbevik.tth.R

class CurrentProgressFragment : Fragment() {

    /**
     * Reading this before onCreateView returns throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentTabCurrentProgressBinding
    lateinit var tabCurrentProgressViewModel: GameLevelsViewModel

    /**
     * Null until the first loadProgress call. It keeps the observed source so the next refresh can
     * detach it.
     */
    private var levelsLiveData: LiveData<List<GameLevel>>? = null

    var progressHours = 0L
    var goalTitle = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getInt("GoalId")?.let {}
        // getString gives null for a missing key, so the title stays empty.
        arguments?.getString("GoalTitle")?.let { goalTitle = it }
        // getLong gives 0 for a missing key, so ?.let only skips when there are no arguments at
        // all.
        arguments?.getLong("ProgressHours")?.let { progressHours = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root view must be a ConstraintLayout, or the cast below throws ClassCastException.
        val view = layoutInflater.inflate(R.layout.fragment_tab_current_progress, null, false)

        // Bind the child views; on failure report the id of the first missing one
        var missingId = R.id.lblPaused
        val lblPaused = view.findViewById<TextView>(R.id.lblPaused)
        if (lblPaused != null) {
            // missingId is moved ahead before each lookup. For example, if rvResult is absent, the
            // message names rvResult.
            missingId = R.id.progressBar
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            if (progressBar != null) {
                missingId = R.id.rvResult
                val rvResult = view.findViewById<RecyclerView>(R.id.rvResult)
                if (rvResult != null) {
                    missingId = R.id.srlResult
                    val srlResult = view.findViewById<SwipeRefreshLayout>(R.id.srlResult)
                    if (srlResult != null) {
                        val root = view as ConstraintLayout
                        binding = FragmentTabCurrentProgressBinding(root, lblPaused, progressBar, rvResult, srlResult)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize view model
        tabCurrentProgressViewModel = ViewModelProvider(this).get(GameLevelsViewModel::class.java)

        // Binding
        binding.rvResult.isGone = true
        // A new divider decoration is added each time the view is created.
        binding.rvResult.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

        binding.progressBar.isVisible = true
        binding.srlResult.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        binding.srlResult.setOnRefreshListener { loadProgress() }

        loadProgress()
    }

    fun loadProgress() {
        binding.lblPaused.isGone = true

        // The previous refresh's LiveData loses its observer first.
        levelsLiveData?.removeObservers(viewLifecycleOwner)
        // Without the removal above, each swipe would leave an extra observer on the view
        // lifecycle.
        levelsLiveData = tabCurrentProgressViewModel.database.database.levelDao.levelsLiveData
        levelsLiveData!!
            .observe(viewLifecycleOwner, ObserverDispatcher(this, 3))

        // The list is shown and the spinner stopped right away, without waiting for the first
        // emission.
        binding.rvResult.isVisible = true
        binding.progressBar.isGone = true
        binding.srlResult.isRefreshing = false
    }

    companion object
}
