/*
 * Binds each Language to a row that shows its code and name, bolds the row of the active language,
 * and reports taps to a LanguageSelectionListener. Assigning languages does not notify the view by
 * itself.
 */
package app.language.list

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.language.Language
import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ListItemLanguageBinding

class LanguageAdapter(
    private val context: Context,
    private val listener: LanguageSelectionListener
) : RecyclerView.Adapter<LanguageViewHolder>() {
    
    var languages: Array<Language> = emptyArray()
    
    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) = with(languages[position]) {
        holder.binding.lblLanguageCode.text = code
        holder.binding.lblLanguage.text = context.resources.getString(labelRes)
        
        // A saved code wins. Only when nothing is saved (an empty string) is the code compared
        // with current_lang; for example, with no saved choice and current_lang set to FR, French
        // is bold. Every branch sets the typeface because recycled rows keep the last one.
        if (holder.currentLanguageCode == code) {
            holder.binding.lblLanguage.setTypeface(null, Typeface.BOLD)
        } else if (holder.currentLanguageCode.isEmpty() && code == context.resources.getString(R.string.current_lang)) {
            holder.binding.lblLanguage.setTypeface(null, Typeface.BOLD)
        } else {
            holder.binding.lblLanguage.setTypeface(null, Typeface.NORMAL)
        }
        
        holder.itemView.setOnClickListener {
            listener.onLanguageSelected(this)
        }
    }
    
    /**
     * The saved choice is read once per holder, so a reused holder keeps the old code until new
     * holders are created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        return LanguageViewHolder(
            binding = ListItemLanguageBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.list_item_language, parent, false)
            ),
            currentLanguageCode = context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
                .getString("CHOSEN_APP_LANGUAGE", "")!!
        )
    }
    
    override fun getItemCount() = languages.size
}
