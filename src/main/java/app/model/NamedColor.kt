package app.model

/**
 * All fields are mutable; color is kept as text, not an int.
 */
class NamedColor(var id: Int, var name: String, var color: String)
