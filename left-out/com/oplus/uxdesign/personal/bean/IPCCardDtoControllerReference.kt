/*
 * Bound, mutable reflective reference to the mController property of one IPCCardDto: get and set
 * act directly on the constructor's receiver, and the other overrides report the property's name,
 * owning class and JVM getter signature.
 */
package com.oplus.uxdesign.personal.bean

import com.oplus.uxdesign.personal.ipc.IPCViewController
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class IPCCardDtoControllerReference(receiver: IPCCardDto) : MutablePropertyReference0(receiver) {
	public override fun get(): Any? {
		return (this.receiver as IPCCardDto).mController
	}

	/**
	 * The cast is to the non-null IPCViewController type, so null or another type throws.
	 */
	public override fun set(value: Any?) {
		(this.receiver as IPCCardDto).mController = value as IPCViewController
	}

	public override fun getName(): String {
		return "mController"
	}

	public override fun getOwner(): KDeclarationContainer {
		return Reflection.getOrCreateKotlinClass(IPCCardDto::class.java)
	}

	public override fun getSignature(): String {
		return "getMController()Lcom/oplus/uxdesign/personal/ipc/IPCViewController;"
	}
}
