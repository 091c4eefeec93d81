package paging

import androidx.paging.PagingData
import app.model.Counter

/** The history pages of a goal, as the history list receives them. */
typealias CounterPagingData = PagingData<Counter>
