package app.model

/**
 * All fields are mutable; name may be null.
 */
class GameLevel(@JvmField var id: Int, @JvmField var name: String?, @JvmField var hoursCount: Int)
