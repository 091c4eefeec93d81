package app.pro

/** Whether the pro pack was bought; set at start from the stored purchase and by a purchase. */
object ProStatus {
    @JvmField
    var isPro: Boolean = false
}
