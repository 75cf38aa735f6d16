package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.qual.DefaultForTypes;
import app.qual.HierarchyMarker;
import app.qual.LiteralQualifier;
import app.qual.QualifierMarker;
import app.qual.Supertypes;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Same null literal and Void default as NullLiteral, but the Void default here applies only at
 * lower bounds. Nothing is declared above it.
 */
@LiteralQualifier(LiteralKind.NULL)
@Supertypes({})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@DefaultForTypes(types = {Void.class}, value = TypeUseLocation.LOWER_BOUND)
@HierarchyMarker
@QualifierMarker
@Documented
public @interface NullableBound {
}
