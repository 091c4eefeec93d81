/*
 * Lists the languages the app offers, each pairing an upper-case two-letter code with the string
 * resource for its display name.
 */
package app.language

import tech.torbevik.tth.R

enum class Language(@JvmField val code: String, val labelRes: Int) {
    English("EN", R.string.lang_en),
    Afrikaans("AF", R.string.lang_af),
    Czech("CS", R.string.lang_cs),
    Danish("DA", R.string.lang_da),
    German("DE", R.string.lang_de),
    Greek("EL", R.string.lang_el),
    Spanish("ES", R.string.lang_es),
    French("FR", R.string.lang_fr),
    Irish("GA", R.string.lang_ga),
    /**
     * Codes are compared as exact strings with the saved preference and with current_lang, so IN
     * here must match those values.
     */
    Indonesian("IN", R.string.lang_in),
    Italian("IT", R.string.lang_it),
    Japanese("JA", R.string.lang_ja),
    Korean("KO", R.string.lang_ko),
    Malay("MS", R.string.lang_ms),
    Norwegian("NB", R.string.lang_nb),
    Dutch("NL", R.string.lang_nl),
    Polish("PL", R.string.lang_pl),
    Portuguese("PT", R.string.lang_pt),
    Russian("RU", R.string.lang_ru),
    Swedish("SV", R.string.lang_sv),
    Turkish("TR", R.string.lang_tr),
    Ukrainian("UK", R.string.lang_uk),
    Chinese("ZH", R.string.lang_zh)
}
