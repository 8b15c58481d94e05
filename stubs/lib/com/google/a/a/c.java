// Stand-in for the outside JSON library's field-name annotation, which the model classes reach
// under the obfuscated name com.google.a.a.c. Written for this project; the Gson that
// CommonApiManager builds reads it through a field naming strategy.
package com.google.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the JSON field that the annotated Java field binds to. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c {
    /** The JSON field name. */
    String a();
}
