package marker

/** Marks the cover screen's entity classes. */
annotation class EntityMarker
