/*
 * Starts sensing on one sensor instance through the native layer, after checking that the sensor
 * is controllable.
 */
package com.lge.sensor.control;

import com.lge.sensor.SensorInfoImpl;

import javax.microedition.sensor.control.StartControl;

public class StartControlImpl implements StartControl {

	private int sensorID, instanceID;
	private boolean canControl;

	public StartControlImpl() {
	}

	/**
	 * getProperty throws IllegalArgumentException here if the sensor is not controllable.
	 */
	public StartControlImpl(SensorInfoImpl info, int instanceID) {
		this.sensorID = info.getSensorID();
		this.instanceID = instanceID;
		canControl = ((Boolean) info.getProperty("controllable"))
				.booleanValue();
		
	}

	public void execute() {

		if (canControl == false)
			throw new IllegalStateException();
		nStartExecute(instanceID);
	}

	public String getName() {
		return "StartControl";
	}

	public native void nStartExecute(int instanceID);

}
