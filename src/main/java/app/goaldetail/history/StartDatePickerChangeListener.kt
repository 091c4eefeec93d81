/*
 * Handles the day chosen for the start time. It merges that day into the stored start timestamp,
 * writes it to the start tag and label, then opens a 24-hour time picker. The time picker's result
 * goes to StartTimeListener with the same calendar and the end tag id. The picker is preset to the
 * hour and minute read when editing began, and its cancel button gets a DateCancelListener with
 * that earlier start time.
 */
package app.goaldetail.history

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.DatePicker
import tech.torbevik.tth.databinding.ManualInsertDialogBinding
import java.util.Calendar
import java.util.Date
import tech.torbevik.tth.R

class StartDatePickerChangeListener(
    private val dialogBindings: ManualInsertDialogBinding, private val calendar: Calendar,
    private val fragment: TabPagingHistoryFragment, private val initialHour: Int,
    private val initialMinute: Int, private val startDateOld: Date
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Set the date while preserving the stored time
        calendar.time = Date(
            dialogBindings.btnEditStartDatetime.getTag(R.string.tag_start_date) as Long
        )
        // Reloading the tag keeps the time of day while the day fields are replaced, so 3 Mar
        // 14:30 with 10 May picked gives 10 May 14:30.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        // Update UI with new date while keeping time
        dialogBindings.btnEditStartDatetime.setTag(
            R.string.tag_start_date, calendar.time.time
        )
        dialogBindings.lblStartDatetime.text =
            fragment.dateFormat.format(calendar.time)

        // Show time picker with existing time values
        val timePickerDialog = TimePickerDialog(
            fragment.requireContext(), StartTimeListener(
                calendar, dialogBindings, R.string.tag_start_date, fragment, R.string.tag_end_date
            ), initialHour, initialMinute, true
        )

        // Add cancel button to time picker
        timePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            fragment.getString(R.string.answer_cancel),
            DateCancelListener(
                dialogBindings, R.string.tag_start_date, startDateOld, fragment
            )
        )
        timePickerDialog.show()
    }
}
