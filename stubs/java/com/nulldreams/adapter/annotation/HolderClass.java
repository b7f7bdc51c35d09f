// Stand-in for com.nulldreams.adapter.annotation.HolderClass (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the public Class field of an {@link AnnotationDelegate} that holds its holder class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HolderClass {
}
