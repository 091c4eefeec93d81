/*
 * Starts editing the start of a manual entry. It reads the start time, kept in milliseconds as a
 * tag on the start button, and opens a date picker on that day. The chosen day goes to
 * StartDatePickerChangeListener, together with the hour and minute to preset in the following time
 * picker. Unlike the end editor, this picker sets no maxDate limit. The cancel button gets a
 * DateCancelListener with the start tag id and the pre-edit time.
 */
package app.goaldetail.history

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import tech.torbevik.tth.databinding.ManualInsertDialogBinding
import java.util.Calendar
import java.util.Date
import tech.torbevik.tth.R

class StartDateClickListener(
    private val dialogBindings: ManualInsertDialogBinding,
    private val fragment: TabPagingHistoryFragment
) : View.OnClickListener {
    override fun onClick(v: View?) { // Show date picker first, then time picker
        val startDateOld = Date(
            dialogBindings.btnEditStartDatetime.getTag(
                R.string.tag_start_date
            ) as Long
        )
        val startCalendar = Calendar.getInstance().apply {
            time = startDateOld
        }
        val startOldYear = startCalendar.get(Calendar.YEAR)
        val startOldMonth = startCalendar.get(Calendar.MONTH)
        val startOldDayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH)
        val startInitialHour = startCalendar.get(Calendar.HOUR_OF_DAY)
        val startInitialMinute = startCalendar.get(Calendar.MINUTE)
        val datePickerDialog = DatePickerDialog(
            fragment.requireContext(), StartDatePickerChangeListener(
                dialogBindings, startCalendar, fragment,
                startInitialHour, startInitialMinute, startDateOld
            ), startOldYear, startOldMonth, startOldDayOfMonth
        )

        // Add cancel button to date picker
        datePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            fragment.getString(R.string.answer_cancel),
            DateCancelListener(dialogBindings, R.string.tag_start_date, startDateOld, fragment)
        )
        datePickerDialog.show()
    }
}
