/*
 * Stops sensing on one sensor instance through the native layer, after checking that the sensor is
 * controllable.
 */
package com.lge.sensor.control;

import com.lge.sensor.SensorInfoImpl;

import javax.microedition.sensor.control.StopControl;

public class StopControlImpl implements StopControl {

	private int sensorID, instanceID;
	private boolean canControl;

	public StopControlImpl() {
	}

	/**
	 * getProperty throws IllegalArgumentException here if the sensor is not controllable.
	 */
	public StopControlImpl(SensorInfoImpl info, int instanceID) {
		this.sensorID = info.getSensorID();
		this.instanceID = instanceID;
		canControl = ((Boolean) info.getProperty("controllable"))
				.booleanValue();
		
	}

	public void execute() {

		if (canControl == false)
			throw new IllegalStateException();
		nStopExecute(instanceID);
	}

	public String getName() {
		return "StopControl";
	}

	public native void nStopExecute(int instanceID);

}
