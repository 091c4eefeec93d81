/*
 * Completes the start time edit. It sets the picked hour and minute, zeroes seconds and
 * milliseconds, and stores the result in the start tag and label. It then passes that value, with
 * the end tag's value, to the fragment's countdown update.
 */
package app.goaldetail.history

import android.app.TimePickerDialog
import android.widget.TimePicker
import tech.torbevik.tth.databinding.ManualInsertDialogBinding
import java.util.Calendar

class StartTimeListener(
    private val calendar: Calendar, private val dialogBindings: ManualInsertDialogBinding,
    private val startTagId: Int, private val fragment: TabPagingHistoryFragment, private val endTagId : Int
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) { // Apply time to the selected date
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // Update UI with combined date and time
        dialogBindings.btnEditStartDatetime.setTag(startTagId, calendar.time.time)
        dialogBindings.lblStartDatetime.text = fragment.dateFormat.format(calendar.time)
        // No comparison with the end or a max date is made here, so the countdown may receive a
        // start at or after the end.
        fragment.updateCountdown(
            dialogBindings, calendar.time.time,
            dialogBindings.btnEditEndDatetime.getTag(endTagId) as Long
        )
    }
}
