/*
 * Checker Framework precondition: before the annotated method or constructor is called, each
 * listed expression must carry ContractQualifier.
 */
package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PreconditionAnnotation;

@PreconditionAnnotation(qualifier = ContractQualifier.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MethodValues {
    String[] value();
}
