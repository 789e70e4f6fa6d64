/*
 * Writes the given lines to a temporary file, points the sensor.input property at it, and opens
 * the first user-context acceleration sensor found through Connector, the way a MIDlet would.
 */
package com.lge.sensor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorManager;

/** Opens the accelerometer as a MIDlet does, on the given readings. */
public final class Readings {

	private Readings() {
	}

	public static SensorConnection open(String... lines) throws IOException {
		File file = File.createTempFile("readings", ".txt");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		for (String line : lines) {
			out.write(line + "\n");
		}
		out.close();
		System.setProperty("sensor.input", file.getPath());
		return (SensorConnection) Connector.open(SensorManager.findSensors("acceleration", "user")[0].getUrl());
	}
}
