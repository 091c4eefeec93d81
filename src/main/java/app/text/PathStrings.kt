package app.text

object PathStrings {
    /** "/document/raw:/storage/x.zip" gives "/storage/x.zip"; any other path is returned as it is. */
    @JvmStatic
    fun normalizePath(path: String): String = path.substringAfter("raw:", path)
}
