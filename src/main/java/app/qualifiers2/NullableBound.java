/*
 * Top qualifier of its own hierarchy, since SubtypeOf lists nothing above it. It is the default
 * wherever no other qualifier applies, the qualifier for the null literal, and the default for
 * lower bounds of Void. InvisibleQualifier keeps it out of printed types, and TypeValues sits
 * directly below it.
 */
package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeUseLocation;

@QualifierForLiterals(LiteralKind.NULL)
@SubtypeOf({})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@DefaultFor(types = {Void.class}, value = TypeUseLocation.LOWER_BOUND)
@DefaultQualifierInHierarchy
@InvisibleQualifier
@Documented
public @interface NullableBound {
}
