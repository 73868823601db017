/*
 * Marks the key constants that getRequestParam collects; runtime retention is what lets reflection
 * see the mark.
 */
package com.calnozo.fit.entity.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@interface RequestParams {}
