package app.model

/**
 * All fields are mutable; label may be null.
 */
class GameLevel(@JvmField var id: Int, @JvmField var label: String?, @JvmField var position: Int)
