/*
 * Starts editing the end of a manual entry. It reads the end time, kept in milliseconds as a tag
 * on the end button, and opens a date picker on that day. The chosen day goes to
 * EndDatePickerChangeListener, which then opens the time picker. The cancel button gets a
 * DateCancelListener with the end tag id and the time read before editing.
 */
package app.goaldetail.history

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import tech.torbevik.tth.databinding.ManualInsertDialogBinding
import java.util.Calendar
import java.util.Date
import tech.torbevik.tth.R

class EndDateClickListener(
    private val dialogBindings: ManualInsertDialogBinding,
    private val fragment: TabPagingHistoryFragment, private val maxDate: Date
) : View.OnClickListener {
    override fun onClick(v: View?) { // Show date picker first, then time picker

        // The tag must already hold a Long; a missing tag makes the cast fail.
        val endDateOld = Date(
            dialogBindings.btnEditEndDatetime.getTag(
                R.string.tag_end_date
            ) as Long
        )
        val endCalendar = Calendar.getInstance().apply {
            time = endDateOld
        }
        val endOldYear = endCalendar.get(Calendar.YEAR)
        val endOldMonth = endCalendar.get(Calendar.MONTH)
        val endOldDayOfMonth = endCalendar.get(Calendar.DAY_OF_MONTH)
        val endInitialHour = endCalendar.get(Calendar.HOUR_OF_DAY)
        val endInitialMinute = endCalendar.get(Calendar.MINUTE)
        val datePickerDialog = DatePickerDialog(
            fragment.requireContext(), EndDatePickerChangeListener(
                dialogBindings, endCalendar, fragment,
                endInitialHour, endInitialMinute, maxDate, endDateOld
            ), endOldYear, endOldMonth, endOldDayOfMonth
        )
        // This blocks only days after maxDate; a late time on the last allowed day is checked
        // later, in EndTimeListener.
        datePickerDialog.datePicker.maxDate = maxDate.time
        // Add cancel button to date picker
        datePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            fragment.getString(R.string.answer_cancel),
            DateCancelListener(dialogBindings, R.string.tag_end_date, endDateOld, fragment)
        )
        datePickerDialog.show()
    }
}
