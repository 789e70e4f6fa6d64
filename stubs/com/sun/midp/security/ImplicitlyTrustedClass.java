/*
 * Stand-in for the phone's platform (Sun phoneME): a class that the
 * platform trusts and hands its SecurityToken.
 */
package com.sun.midp.security;

public interface ImplicitlyTrustedClass {
	public void initSecurity(SecurityToken token);
}
