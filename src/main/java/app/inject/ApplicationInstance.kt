package app.inject

/**
 * Marks the static field into which the registrar injects the program's Application.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class ApplicationInstance
