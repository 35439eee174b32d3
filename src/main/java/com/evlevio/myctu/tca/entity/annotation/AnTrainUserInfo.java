/*
 * Runtime-visible field annotation that carries per-field edit, ordering, display-name and check
 * settings, so code can read them through reflection.
 */
package com.evlevio.myctu.tca.entity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AnTrainUserInfo {
	// 是否可编辑
	public boolean canEdit() default true;

	/**
	 * This has no default, so every annotated field must state an order.
	 */
	public int order();

	// 中文名称
	public String name_zh() default "";

	// 是否参与检测
	public boolean isCheck() default true;
}
