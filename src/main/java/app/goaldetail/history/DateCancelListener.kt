package app.goaldetail.history

import android.content.DialogInterface
import java.util.Date
import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ManualInsertDialogBinding

/**
 * Cancel of the date or time picker of the manual insert: puts back the start (tag_start_date)
 * or end (tag_end_date) that was set before the pickers opened.
 */
class DateCancelListener(
    private val binding: ManualInsertDialogBinding, private val tagId: Int,
    private val oldDate: Date, private val fragment: TabPagingHistoryFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val isStart = tagId == R.string.tag_start_date
        (if (isStart) binding.btnEditStartDatetime else binding.btnEditEndDatetime).setTag(tagId, oldDate.time)
        (if (isStart) binding.lblStartDatetime else binding.lblEndDatetime).text = fragment.dateFormat.format(oldDate)
        fragment.updateCountdown(
            binding, binding.btnEditStartDatetime.getTag(R.string.tag_start_date) as Long,
            binding.btnEditEndDatetime.getTag(R.string.tag_end_date) as Long
        )
    }
}
