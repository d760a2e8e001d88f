// Stand-in for PermissionsDispatcher 2.x's @RuntimePermissions (2.x not served by any registry). The
// dispatcher class that acts on it is written by hand next to its target, so this only marks code.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
