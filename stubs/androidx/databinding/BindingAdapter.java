package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the data-binding runtime's annotation, which is not served here: it only marks
 * the binding adapters, which the layout's binding class calls itself.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface BindingAdapter {
    String[] value();
}
