/*
 * Runtime annotation for fields, marking the field that holds a tree node's label.
 */
package com.pelvalio.pocketcitymng.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface TreeNodeLabel {

}
