package mapping

import androidx.paging.PagingData
import androidx.paging.insertHeaderItem
import app.model.Counter
import java.util.Date

/** Puts an empty item first: CounterAdapter shows position 0 as the header. */
class PagingDataMapper : (PagingData<Counter>) -> PagingData<Counter> {
    override fun invoke(data: PagingData<Counter>): PagingData<Counter> = data.insertHeaderItem(item = Counter(null as Date?))
}
