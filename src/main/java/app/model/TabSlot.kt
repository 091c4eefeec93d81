package app.model

/**
 * All fields are mutable; label may be null.
 */
class TabSlot(var id: Int, var label: String?, var position: Int)
