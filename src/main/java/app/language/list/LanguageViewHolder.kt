/*
 * Holds a row's binding and the saved language code read when the holder was made.
 */
package app.language.list

import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.tth.databinding.ListItemLanguageBinding

class LanguageViewHolder(
    val binding: ListItemLanguageBinding,
    val currentLanguageCode: String
) : RecyclerView.ViewHolder(binding.root)
