/*
 * Qualifier placed under NullLiteral and allowed only on type uses, not on type parameters. It is
 * monotonic with respect to ContractQualifier, so a field once refined to it keeps it.
 */
package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.MonotonicQualifier;
import org.checkerframework.framework.qual.SubtypeOf;

@SubtypeOf(NullLiteral.class)
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
@MonotonicQualifier(ContractQualifier.class)
@Documented
public @interface TypeOnly {
}
