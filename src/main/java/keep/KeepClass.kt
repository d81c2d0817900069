package keep

/** Marks a class whose member names must stay, as Gson reads them by name. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class KeepClass
