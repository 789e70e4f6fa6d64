/*
 * Stand-in for the phone's platform (Sun phoneME): the interface that a
 * protocol handler of the Generic Connection Framework implements.
 */
package com.sun.cldc.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface ConnectionBaseInterface {
	public Connection openPrim(String name, int mode, boolean timeouts) throws IOException;
}
