/*
 * Callback that LanguageAdapter invokes with the Language of a tapped row.
 */
package app.language.list

import app.language.Language

interface LanguageSelectionListener {
    fun onLanguageSelected(language: Language)
}
