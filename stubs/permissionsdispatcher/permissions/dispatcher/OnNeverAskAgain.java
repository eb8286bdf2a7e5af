// Stand-in for permissions.dispatcher.OnNeverAskAgain (PermissionsDispatcher 2.x, not served). The checked-in
// *PermissionsDispatcher classes are the generated code, so this annotation is only a marker.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {
    String[] value();
}
