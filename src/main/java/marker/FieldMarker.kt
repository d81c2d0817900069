package marker

/** Marks the field that the router generator fills with the Application. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class FieldMarker
