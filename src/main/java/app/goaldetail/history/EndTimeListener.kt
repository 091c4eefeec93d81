/*
 * Completes the end time edit by applying the picked hour and minute to the calendar. The result
 * is accepted only if it lies strictly after the start time and no later than maxDate. An accepted
 * value is written to the end tag and label and passed, with the start time, to the fragment's
 * countdown update. Otherwise the end is set to maxDate and a warning dialog names the start and
 * max dates.
 */
package app.goaldetail.history

import android.app.TimePickerDialog
import android.widget.TimePicker
import tech.torbevik.tth.databinding.ManualInsertDialogBinding
import app.dialog.SafeAlertDialogBuilder
import app.listeners.DismissClickListener
import java.util.Calendar
import java.util.Date
import tech.torbevik.tth.R

class EndTimeListener(
    private val calendar: Calendar, private val dialogBindings: ManualInsertDialogBinding,
    private val endTagId: Int, private val fragment: TabPagingHistoryFragment,
    private val startTagId: Int, private val maxDate: Date
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) { // Apply time to the selected date
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        // Seconds and milliseconds are zeroed so stored times are whole minutes; an end equal to
        // the start then fails the strict check below.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        dialogBindings.btnEditEndDatetime.setTag(endTagId, calendar.time.time)
        dialogBindings.lblEndDatetime.text = fragment.dateFormat.format(calendar.time)
        val startDate =
            Date(dialogBindings.btnEditStartDatetime.getTag(startTagId) as Long)

        // Make sure end date is after start date and not after the max date
        if (calendar.time.time > startDate.time && calendar.time.time <= maxDate.time) {
            dialogBindings.btnEditEndDatetime.setTag(endTagId, calendar.time.time)
            dialogBindings.lblEndDatetime.text = fragment.dateFormat.format(calendar.time)
            // Update countdown display
            fragment.updateCountdown(
                dialogBindings, dialogBindings.btnEditStartDatetime.getTag(startTagId) as Long,
                calendar.time.time
            )
        } else {
            // Example: with start 09:00, maxDate 18:00 and 08:00 picked, the check fails, so the
            // end becomes 18:00 and updateCountdown is not called.
            dialogBindings.btnEditEndDatetime.setTag(endTagId, maxDate.time)
            dialogBindings.lblEndDatetime.text = fragment.dateFormat.format(maxDate)

            val message = fragment.getString(R.string.MANUAL_INSERT_INTERVAL_ERROR)
            // Show error message
            SafeAlertDialogBuilder(fragment.requireContext()).setTitle(
                " ${fragment.getString(R.string.app_name)}"
            ).setMessage(
                String.format(
                    message, fragment.dateFormat.format(startDate.time),
                    fragment.dateFormat.format(maxDate)
                )
            ).setIcon(R.drawable.ic_warning)
                .setPositiveButton(R.string.answer_ok, DismissClickListener.DISMISS_OTHER).show()
        }
    }
}
