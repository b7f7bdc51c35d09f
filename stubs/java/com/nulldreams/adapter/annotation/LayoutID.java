// Stand-in for com.nulldreams.adapter.annotation.LayoutID (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the public int field of an {@link AnnotationDelegate} that holds its layout id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LayoutID {
}
