// Stand-in for Doric (pub.doric, not served): marks a plugin method callable from JS (by its name, or the method's).
package pub.doric.extension.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pub.doric.utils.ThreadMode;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DoricMethod {
    String name() default "";

    ThreadMode thread() default ThreadMode.INDEPENDENT;
}
