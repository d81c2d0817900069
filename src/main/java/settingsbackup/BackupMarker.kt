package settingsbackup

/** Marks a method that the backup and restore routes call. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class BackupMarker
