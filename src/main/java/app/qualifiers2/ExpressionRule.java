/*
 * Checker Framework conditional postcondition. When the annotated method or constructor returns
 * the given result, each listed expression is taken to carry the TypeValues qualifier. It is
 * repeatable through ExpressionContainer and inherited by overriding methods.
 */
package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.JavaExpression;
import org.checkerframework.framework.qual.QualifierArgument;

@ConditionalPostconditionAnnotation(qualifier = TypeValues.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ExpressionRule.ExpressionContainer.class)
@InheritedAnnotation
@Documented
public @interface ExpressionRule {
    String[] expression();

    // Strings parsed as Java expressions and passed as the value element of the TypeValues
    // qualifier that the expressions receive.
    @JavaExpression
    @QualifierArgument("value")
    String[] map();

    boolean result();

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @ConditionalPostconditionAnnotation(qualifier = TypeValues.class)
    @InheritedAnnotation
    @interface ExpressionContainer {
        ExpressionRule[] value();
    }
}
