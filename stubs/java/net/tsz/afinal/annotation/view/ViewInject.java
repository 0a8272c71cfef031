/*
 * Stand-in for afinal's @ViewInject, written for this project from its callers:
 * the view id to look up and the name of a public method(View) to call on click.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only id and click exist here; afinal's annotation also names long-click, item-click and select
 * handlers.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";
}
