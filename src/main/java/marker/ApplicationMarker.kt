package marker

/** Marks a feature Application that the router generator lists. */
@Target(AnnotationTarget.CLASS)
annotation class ApplicationMarker
