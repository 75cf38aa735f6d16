package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.qual.QualifierMarker;
import app.qual.Supertypes;
import app.qual.TargetUseLocations;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Declared below TypeValues and limited to explicit lower and upper bounds, given as Checker
 * Framework TypeUseLocation values.
 */
@Supertypes(TypeValues.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@TargetUseLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
@QualifierMarker
@Documented
public @interface ExplicitBounds {
}
