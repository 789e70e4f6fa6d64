/*
 * Runs a loop that pulls buffered data from a sensor connection and hands each batch to a
 * DataListener, with a flag saying whether the fetch reported an error. The buffer size, buffering
 * period and extra values to include come from the constructors or from setDataListener. They are
 * read afresh on each pass, so changes take effect on the next fetch. setStopMonitor ends the
 * loop.
 */
package com.lge.sensor;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;

public class DataMonitor implements Runnable {
	// instance(s)
	private DataListener listener = null;
	private SensorConnectionImpl sensor = null;

	// Flag(s)
	private boolean stopMonitor = false;
	private boolean isDataLost = false;

	// variable(s)
	private int errorCode;
	private long timeStamp;

	// Buffered data property value(s)
	private int bufferSize;
	/**
	 * Zero, the default with the short constructor, selects the plain fetch in run unless an extra
	 * value is requested.
	 */
	private long bufferingPeriod;
	private boolean isTimestampIncluded;
	private boolean isUncertainityIncluded;
	private boolean isValidityIncluded;

	public DataMonitor(SensorConnectionImpl sensor, DataListener listener,
			int bufferSize) {
		this.sensor = sensor;
		this.listener = listener;
		this.bufferSize = bufferSize;
	}

	public DataMonitor(SensorConnectionImpl sensor, DataListener listener,
			int bufferSize, long bufferPeriod, boolean isTimestampIncluded,
			boolean isUncertainityIncluded, boolean isValidityIncluded) {
		this.sensor = sensor;
		this.listener = listener;
		this.bufferSize = bufferSize;
		this.bufferingPeriod = bufferPeriod;
		this.isTimestampIncluded = isTimestampIncluded;
		this.isUncertainityIncluded = isUncertainityIncluded;
		this.isValidityIncluded = isValidityIncluded;
	}

	/**
	 * Leaves the period and include flags from any earlier setting in place.
	 */
	public void setDataListener(DataListener listener, int bufferSize) {
		this.listener = listener;
		this.bufferSize = bufferSize;
	}

	public void setDataListener(DataListener listener, int bufferSize,
			long bufferPeriod, boolean isTimestampIncluded,
			boolean isUncertainityIncluded, boolean isValidityIncluded) {
		this.listener = listener;
		this.bufferSize = bufferSize;
		this.bufferingPeriod = bufferPeriod;
		this.isTimestampIncluded = isTimestampIncluded;
		this.isUncertainityIncluded = isUncertainityIncluded;
		this.isValidityIncluded = isValidityIncluded;
	}

	public synchronized void setStopMonitor(boolean stop) {
		stopMonitor = stop;

	}

	private synchronized Data[] getAsyncData() {
		Data[] datas = sensor.getAsyncData(bufferSize);
		// The error code is read right after the fetch, so it describes this batch; any nonzero
		// code marks the batch as lost.
		errorCode = sensor.getErrorCode();
		isDataLost = false;
		if(errorCode != 0)
		{
			isDataLost = true;
		}
		return datas;
	}

	private Data[] getAsyncDataWithBufferPeriod() {
		Data[] datas = sensor.getAsyncData(bufferSize, bufferingPeriod,
				isTimestampIncluded, isUncertainityIncluded, isValidityIncluded);
		errorCode = sensor.getErrorCode();
		isDataLost = false;
		if(errorCode != 0)
		{
			isDataLost = true;
		}
		return datas;
	}

	public void run() {
		do {
			Data[] datas;
			if (bufferingPeriod == 0 && !isTimestampIncluded && !isUncertainityIncluded && !isValidityIncluded) {
				datas = getAsyncData();
			} else {
				datas = getAsyncDataWithBufferPeriod();
			}
			// Checked again after the fetch, so a batch fetched after a stop request is dropped
			// rather than delivered.
			if (!stopMonitor) {
				listener.dataReceived(sensor, datas, isDataLost);
			}
		} while (!stopMonitor);
	}
}
