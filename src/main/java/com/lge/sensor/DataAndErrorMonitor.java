/*
 * Polls the connection for an error code every 10 ms on its own thread until a stop is requested.
 * Each nonzero code is stamped with the current wall-clock time and passed to the listener.
 */
package com.lge.sensor;

import javax.microedition.sensor.DataAndErrorListener;
import javax.microedition.sensor.SensorConnection;

public class DataAndErrorMonitor implements Runnable {
	// instance(s)
	private DataAndErrorListener listener = null;
	private SensorConnection sensor = null;

	private boolean stopMonitor = false;
	private int errorCode;
	private long timeStamp;

	public DataAndErrorMonitor() {
	}

	public DataAndErrorMonitor(SensorConnection sensor,
			DataAndErrorListener listener) {
		this.sensor = sensor;
		this.listener = listener;
	}

	public synchronized void setStopMonitor(boolean stop) {
		stopMonitor = stop;
	}

	public void run() {
		// The stop flag is checked only after a full pass, so at least one poll always happens; an
		// interrupt only cuts the sleep short.
		do {
			errorCode = ((SensorConnectionImpl) sensor).takeErrorCode();
			if (errorCode != 0) {
				timeStamp = System.currentTimeMillis();
				listener.errorReceived(sensor, errorCode, timeStamp);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		} while (!stopMonitor);
	}
}
