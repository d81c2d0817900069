package n7

/** The device's allowed icon and foreground sizes, as RestoreData clamps backed-up values into them. */
class IconBoundary(
    val foregroundSizeMin: Int,
    val foregroundSizeMax: Int,
    val iconSizeMin: Int,
    val iconSizeMax: Int
)
