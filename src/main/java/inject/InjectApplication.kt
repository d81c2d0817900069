package inject

/** Marks a feature Application that a registrar in com.oplus.lordenor.arouter joins to the start. */
@Target(AnnotationTarget.CLASS)
annotation class InjectApplication
