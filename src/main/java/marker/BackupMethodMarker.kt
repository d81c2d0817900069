package marker

/** Marks a method that the router generator registers under a backup, restore or recovery route. */
@Target(AnnotationTarget.FUNCTION)
annotation class BackupMethodMarker
