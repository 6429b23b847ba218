/* Stand-in for the code configurator's core (MCC host API), not the real host: only what the library and the host example call. */
package com.microchip.mcc.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a viewer's control to the custom token of that name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MCCCustomToken {
    String value();
}
