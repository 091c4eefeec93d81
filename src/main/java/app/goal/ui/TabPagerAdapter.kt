/*
 * Supplies ViewPager pages, one for each id from TabIds.ids(2), and maps each position to that
 * id's title and layout through TabResources.
 */
package app.goal.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.tabs.TabIds
import app.tabs.TabResources

class TabPagerAdapter(val mContext: Context) : PagerAdapter()
{
	override fun getCount(): Int
	{
		return TabIds.ids(2).size
	}

	override fun getPageTitle(position: Int): CharSequence
	{
		val id = TabIds.ids(2)[position]
		return mContext.getString(TabResources.titleRes(id))
	}

	override fun instantiateItem(collection: ViewGroup, position: Int): Any
	{
		val id = TabIds.ids(2)[position]
		val inflater = LayoutInflater.from(mContext)
		val layout = inflater.inflate(TabResources.layoutRes(id), collection, false) as ViewGroup
		collection.addView(layout)
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity and destroyItem removes it directly.
		return layout
	}

	override fun destroyItem(collection: ViewGroup, position: Int, view: Any)
	{
		collection.removeView(view as View?)
	}

	override fun isViewFromObject(view: View, obj: Any): Boolean
	{
		return view === obj
	}
}
