/*
 * A goal type's id, name and colour as text; all fields are mutable.
 */
package app.model

class GoalType(@JvmField var id: Int, @JvmField var name: String, @JvmField var color: String)
