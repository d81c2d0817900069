package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the router generator's marker on route-target methods (the registrars are written out). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface BackupMarker {
}
