package mapping

import androidx.paging.PagingData
import androidx.paging.insertHeaderItem
import app.model.ScheduledItem
import java.util.Date

/** Puts an empty item first: CounterAdapter shows position 0 as the header. */
class PagingDataMapper : (PagingData<ScheduledItem>) -> PagingData<ScheduledItem> {
    override fun invoke(data: PagingData<ScheduledItem>): PagingData<ScheduledItem> = data.insertHeaderItem(item = ScheduledItem(null as Date?))
}
