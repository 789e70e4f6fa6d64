/*
 * Stand-in for the phone's platform (Sun phoneME): the token of the
 * permissions that the platform grants a trusted class.
 */
package com.sun.midp.security;

public final class SecurityToken {
}
