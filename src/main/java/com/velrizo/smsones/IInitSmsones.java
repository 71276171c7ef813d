/*
 * An abstract hook: a subclass built through the public no-argument constructor runs its setup in
 * InitSmsones.
 */
package com.velrizo.smsones;

/**
 * Billing setup run once by SmsApplicationEx, which creates the subclass named by the string
 * resource "_sms_init_class_".
 */
public abstract class IInitSmsones {
	public IInitSmsones() {
	}

	public abstract void InitSmsones();
}
