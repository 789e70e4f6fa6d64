/*
 * Exposes the optional controls of a sensor connection. Which controls exist depends on the bit
 * flags in the sensor info's supportedControls, and only when the sensor is marked controllable.
 * getControls builds one instance per supported control, caches it in the four fields and returns
 * them all as an array. getControl looks up one control by name: it returns the cached instance if
 * getControls has already made one, and a fresh, uncached instance otherwise. Every control is
 * built from the shared sensor info and this connection's instance ID.
 */
package com.lge.sensor;

import com.lge.sensor.control.MeasurementRangeControlImpl;
import com.lge.sensor.control.SampleRateControlImpl;
import com.lge.sensor.control.StartControlImpl;
import com.lge.sensor.control.StopControlImpl;

import java.util.Vector;

import javax.microedition.sensor.control.Control;
import javax.microedition.sensor.control.Controllable;

public class ControllableSensorImpl extends SensorConnectionImpl implements Controllable {

	/**
	 * Filled only by getControls; stays null until that method has run.
	 */
	private MeasurementRangeControlImpl measurementrangeObj;
	private SampleRateControlImpl samplerateObj;
	private StopControlImpl stopObj;
	private StartControlImpl startObj;

	/**
	 * Bit flags tested against supportedControls; for example, a mask of 0x05 means only
	 * StartControl and SampleRateControl exist.
	 */
	private static final int START_CONTROL = 0x01;
	private static final int STOP_CONTROL = 0x02;
	private static final int SAMPLE_RATE_CONTROL = 0x04;
	private static final int MEASUREMENT_RANGE_CONTROL = 0x08;

	public ControllableSensorImpl(SensorInfoImpl sensorInfo) {
		super(sensorInfo);
	}
	
	/**
	 * A name is accepted only when its bit is set. With mask 0x05, asking for "StopControl" throws
	 * IllegalArgumentException, as does any name on a sensor that is not controllable.
	 */
	public Control getControl(String controlName) {
		if (controlName == null) {
			throw new NullPointerException("name cannot be NULL");
		}
		if (sensorInfo.prop_isControllable) {
			if ((sensorInfo.supportedControls & START_CONTROL)== START_CONTROL && controlName.equals("StartControl")) {
				// The new instance is not stored, so two calls made before getControls return
				// different objects.
				if (startObj == null) {
					return new StartControlImpl(sensorInfo, getInstanceID());
				}
				else {
					return startObj;
				}
			}
			else if ((sensorInfo.supportedControls & STOP_CONTROL)== STOP_CONTROL && controlName.equals("StopControl")) {
				if (stopObj == null) {
					return new StopControlImpl(sensorInfo, getInstanceID());
				}
				else {
					return stopObj;
				}
			}
			else if ((sensorInfo.supportedControls & SAMPLE_RATE_CONTROL)== SAMPLE_RATE_CONTROL && controlName.equals("SampleRateControl")) {
				if (samplerateObj == null) {
					return new SampleRateControlImpl(sensorInfo, getInstanceID());
				}
				else {
					return samplerateObj;
				}
			}
			else if ((sensorInfo.supportedControls & MEASUREMENT_RANGE_CONTROL)== MEASUREMENT_RANGE_CONTROL && controlName.equals("MeasurementRangeControl")) {
				if (measurementrangeObj == null) {
					return new MeasurementRangeControlImpl(sensorInfo, getInstanceID());
				}
				else {
					return measurementrangeObj;
				}
			} else {
				throw new IllegalArgumentException("Not a valid Control Name");
			}
		}
		else {
			throw new IllegalArgumentException("Not a valid Control Name");
		}
	}

	public Control[] getControls() {
		// Controls are appended in bit order: Start, Stop, SampleRate, MeasurementRange. Mask 0x05
		// gives a two-element array of StartControl then SampleRateControl.
		Vector vec = new Vector(1);
		if (this.sensorInfo.prop_isControllable) {
			if ((sensorInfo.supportedControls & START_CONTROL)== START_CONTROL) {
				if (startObj == null) {
					startObj = new StartControlImpl(sensorInfo, getInstanceID());
				vec.addElement(startObj);
				}
				else {
					vec.addElement(startObj);
				}
			}
			if ((sensorInfo.supportedControls & STOP_CONTROL) == STOP_CONTROL) {
				if (stopObj == null) {
					stopObj = new StopControlImpl(sensorInfo, getInstanceID());
					vec.addElement(stopObj);
				} else {
					vec.addElement(stopObj);
				}
			}
			if ((sensorInfo.supportedControls & SAMPLE_RATE_CONTROL) == SAMPLE_RATE_CONTROL) {
				if (samplerateObj == null) {
					samplerateObj = new SampleRateControlImpl(sensorInfo, getInstanceID());
					vec.addElement(samplerateObj);
				} else {
					vec.addElement(samplerateObj);
				}
			}
			if ((sensorInfo.supportedControls & MEASUREMENT_RANGE_CONTROL) == MEASUREMENT_RANGE_CONTROL) {
				if(measurementrangeObj == null) {
					measurementrangeObj = new MeasurementRangeControlImpl(sensorInfo, getInstanceID());
					vec.addElement(measurementrangeObj);
                } else {
					vec.addElement(measurementrangeObj);
				}
			}
        }
		// A sensor that is not controllable, or has no bits set, yields an empty array, not null.
		Control[] controller = new Control[vec.size()];
		vec.copyInto(controller);
		vec = null;
		return controller;
	}
}
