/*
 * Bound, mutable reflective reference to the mController property of one LocalCardDto: get and set
 * act directly on the constructor's receiver, and the other overrides report the property's name,
 * owning class and JVM getter signature.
 */
package com.oplus.uxdesign.personal.bean

import com.oplus.uxdesign.personal.controller.UxAbstractViewController
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LocalCardDtoControllerReference(receiver: LocalCardDto) : MutablePropertyReference0(receiver) {
	public override fun get(): Any? {
		return (this.receiver as LocalCardDto).mController
	}

	/**
	 * The cast is to the non-null UxAbstractViewController type, so null or another type throws.
	 */
	public override fun set(value: Any?) {
		(this.receiver as LocalCardDto).mController = value as UxAbstractViewController
	}

	public override fun getName(): String {
		return "mController"
	}

	public override fun getOwner(): KDeclarationContainer {
		return Reflection.getOrCreateKotlinClass(LocalCardDto::class.java)
	}

	public override fun getSignature(): String {
		return "getMController()Lcom/oplus/uxdesign/personal/controller/UxAbstractViewController;"
	}
}
