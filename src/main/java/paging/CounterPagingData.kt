package paging

import androidx.paging.PagingData
import app.model.ScheduledItem

/** The history pages of a goal, as the history list receives them. */
typealias CounterPagingData = PagingData<ScheduledItem>
