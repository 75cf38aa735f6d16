package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.qual.DefaultForTypes;
import app.qual.LiteralQualifier;
import app.qual.Supertypes;

import org.checkerframework.framework.qual.LiteralKind;

/**
 * Empty Supertypes: nothing is declared above it. Tied to the null literal and the default for
 * Void.
 */
@Supertypes({})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@LiteralQualifier(LiteralKind.NULL)
@DefaultForTypes(types = {Void.class})
public @interface NullLiteral {
}
