/*
 * Handles the day chosen for the end time. It merges that day into the stored end timestamp, shows
 * it in the dialog, then opens a 24-hour time picker. The time picker's result goes to
 * EndTimeListener, along with the same calendar, the start tag id and maxDate for its range check.
 * Cancelling the time picker hands DateCancelListener the end time read when editing began.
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

class EndDatePickerChangeListener(
    private val dialogBindings: ManualInsertDialogBinding, private val calendar: Calendar,
    private val fragment: TabPagingHistoryFragment, private val initialHour: Int,
    private val initialMinute: Int, private val maxDate: Date, private val endDateOld: Date
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Set the date while preserving the stored time
        calendar.time = Date(
            dialogBindings.btnEditEndDatetime.getTag(R.string.tag_end_date) as Long
        )
        // Reloading from the tag keeps the hour and minute while only the day fields change;
        // DatePicker months are zero-based like Calendar.MONTH, so stored 3 Mar 14:30 with 10 May
        // picked gives 10 May 14:30.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        // Update UI with new date while keeping time

        dialogBindings.btnEditEndDatetime.setTag(R.string.tag_end_date, calendar.time.time)
        dialogBindings.lblEndDatetime.text = fragment.dateFormat.format(calendar.time)
        // Show time picker with existing time values
        val timePickerDialog = TimePickerDialog(
            fragment.requireContext(), EndTimeListener(
                calendar, dialogBindings, R.string.tag_end_date, fragment,
                R.string.tag_start_date, maxDate
            ), initialHour, initialMinute, true
        )
        // Add cancel button to time picker
        timePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            fragment.getString(R.string.answer_cancel),
            DateCancelListener(dialogBindings, R.string.tag_end_date, endDateOld, fragment)
        )
        timePickerDialog.show()
    }
}
