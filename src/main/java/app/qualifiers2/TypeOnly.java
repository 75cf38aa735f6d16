package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.qual.Supertypes;
import app.qual.TargetQualifier;

/**
 * TYPE_USE only, so unlike its siblings it cannot annotate a type parameter declaration.
 */
@Supertypes(NullLiteral.class)
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
@TargetQualifier(ContractQualifier.class)
@Documented
public @interface TypeOnly {
}
