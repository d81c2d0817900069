package app.inject

/**
 * Marks a feature Application that a generated registrar joins to the program's start.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ApplicationHost
