package app.progress

import tech.torbevik.tth.R

/**
 * The eleven progress levels, numbered 1 to 11: the hours each one starts at, its picture and its
 * name. The hours match the GameLevel rows that DatabaseSeeder writes.
 */
object Milestones {
    private val hours = intArrayOf(0, 24, 168, 720, 1000, 1500, 3000, 5000, 7000, 9000, 10000)
    private val icons = intArrayOf(
        R.drawable.ic_level_1, R.drawable.ic_level_2, R.drawable.ic_level_3, R.drawable.ic_level_4,
        R.drawable.ic_level_5, R.drawable.ic_level_6, R.drawable.ic_level_7, R.drawable.ic_level_8,
        R.drawable.ic_level_9, R.drawable.ic_level_10, R.drawable.ic_level_11
    )
    private val titles = intArrayOf(
        R.string.level_name_1, R.string.level_name_2, R.string.level_name_3, R.string.level_name_4,
        R.string.level_name_5, R.string.level_name_6, R.string.level_name_7, R.string.level_name_8,
        R.string.level_name_9, R.string.level_name_10, R.string.level_name_11
    )

    /** The levels in ascending order of hours. */
    @JvmStatic
    fun all(): IntArray = IntArray(hours.size) { it + 1 }

    @JvmStatic
    fun getHours(level: Int): Int = hours[level - 1]

    @JvmStatic
    fun getLevelNumber(level: Int): Int = level

    @JvmStatic
    fun getIconRes(level: Int): Int = icons[level - 1]

    @JvmStatic
    fun getTitleRes(level: Int): Int = titles[level - 1]
}
