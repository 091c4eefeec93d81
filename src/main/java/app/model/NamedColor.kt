package app.model

/**
 * All fields are mutable; color is kept as text, not an int.
 */
class NamedColor(@JvmField var id: Int, @JvmField var name: String, @JvmField var color: String)
