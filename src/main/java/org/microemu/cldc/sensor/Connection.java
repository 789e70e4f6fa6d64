package org.microemu.cldc.sensor;

import com.sun.midp.io.j2me.sensor.Protocol;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * The sensor: protocol in MicroEmulator, which looks for this class by the
 * URL's scheme; it hands the URL to the platform's handler, Protocol.
 */
public class Connection implements ConnectionImplementation {

	/**
	 * Each call makes a new Protocol and passes it the URL, mode and timeouts unchanged.
	 */
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		return new Protocol().openPrim(name, mode, timeouts);
	}
}
