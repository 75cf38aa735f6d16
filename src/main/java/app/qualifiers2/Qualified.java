package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.qual.QualifierOf;

/**
 * Points at NullableBound through QualifierOf, with no qualifier elements.
 */
@QualifierOf(NullableBound.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Qualified {
}
