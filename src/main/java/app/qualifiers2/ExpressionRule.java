package app.qualifiers2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.qual.ConditionalContract;
import app.qual.ExpressionString;
import app.qual.InheritableContract;
import app.qual.QualifierElement;

/**
 * Repeatable: several rules on one method are wrapped in ExpressionContainer, which repeats the
 * same contract meta-annotations.
 */
@ConditionalContract(qualifier = TypeValues.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ExpressionRule.ExpressionContainer.class)
@InheritableContract
@Documented
public @interface ExpressionRule {
    String[] expression();

    @ExpressionString
    @QualifierElement("value")
    String[] map();

    boolean result();

    // Java requires this container to keep at least RUNTIME retention, no wider targets than
    // ExpressionRule, and @Documented.
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @ConditionalContract(qualifier = TypeValues.class)
    @InheritableContract
    @interface ExpressionContainer {
        ExpressionRule[] value();
    }
}
