// Stand-in for Doric (pub.doric, not served): names a native plugin or view node for JS.
package pub.doric.extension.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DoricPlugin {
    String name();
}
