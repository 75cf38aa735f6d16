/*
 * Checker Framework postcondition: after the annotated method or constructor returns, each listed
 * expression carries ContractQualifier. It is repeatable through TagContainer and inherited by
 * overriding methods.
 */
package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

@PostconditionAnnotation(qualifier = ContractQualifier.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(Tag.TagContainer.class)
@InheritedAnnotation
@Documented
public @interface Tag {
    String[] value();

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @InheritedAnnotation
    @PostconditionAnnotation(qualifier = ContractQualifier.class)
    @interface TagContainer {
        Tag[] value();
    }
}
