/*
 * Runtime-retained method annotation carrying one required string value, which reflection on the
 * annotated method can read back.
 */
package ru.zensavio.craftGPT.lib.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD} )
public @interface JSONPropertyName {

    public String value();

}
