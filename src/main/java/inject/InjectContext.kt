package inject

/** Marks the static context field that the feature Application's registrar fills. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class InjectContext
