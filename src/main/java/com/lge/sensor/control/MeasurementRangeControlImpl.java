/*
 * Lets a client read and choose the measurement range of each channel of one sensor instance. A
 * range can only be one the channel declares. The native layer reports or applies the smallest
 * value, largest value and resolution for a channel named by string, and the Java side matches
 * these against the channel's MeasurementRange list by exact equality.
 */
package com.lge.sensor.control;

import com.lge.sensor.SensorInfoImpl;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.control.MeasurementRangeControl;

public class MeasurementRangeControlImpl implements MeasurementRangeControl {

	private int sensorID, instanceID;
	private boolean controlable;
	private MeasurementRange[] measurementRanges;
	private SensorInfoImpl sensorInfo;

	private native void ngetMeasurementRange(int sensorID, int instanceID,
			String channelName, double[] range);

	private native boolean nsetMeasurementRange(int sensorID, int instanceID,
			String channelName, double smallest, double largest, double resolution);

	/**
	 * Construction succeeds only for a controllable sensor, because getProperty throws
	 * IllegalArgumentException rather than return FALSE.
	 */
	public MeasurementRangeControlImpl(SensorInfoImpl info, int instanceID) {
		this.sensorID = info.getSensorID();
		this.instanceID = instanceID;
		controlable = ((Boolean) info.getProperty("controllable"))
				.booleanValue();
		sensorInfo = info;
	}

	/**
	 * Sets every channel to its first declared range. Any failure, including a channel with no
	 * ranges, surfaces as IllegalStateException.
	 */
	public void execute() {
		try {
			ChannelInfo[] chLists = sensorInfo.getChannelInfos();
			for (int i = 0; i < chLists.length; i++) {
				MeasurementRange[] values = chLists[i].getMeasurementRanges();
				setMeasurementRange(chLists[i], values[0]);
			}
		} catch (Exception e) {
			throw new IllegalStateException();
		}

	}

	public String getName() {
		return "MeasurementRangeControl";
	}

	public MeasurementRange getMeasurementRange(ChannelInfo channel) {

		if (channel == null)
			throw new NullPointerException();

		if (channel.getDataType() == ChannelInfo.TYPE_OBJECT)
			throw new IllegalArgumentException();

		// Filled by the native call in the order given by SMALLEST_VALUE, LARGEST_VALUE and
		// RESOLUTION_VALUE.
		double[] range = new double[3];

		ngetMeasurementRange(sensorID, instanceID, channel.getName(), range);

		// Doubles are compared with ==, so a declared range is returned only when all three values
		// match exactly; otherwise the result is null.
		MeasurementRange[] result = channel.getMeasurementRanges();
		for (int i = 0; i < result.length; i++) {
			if (result[i].getSmallestValue() == range[SMALLEST_VALUE]
					&& result[i].getLargestValue() == range[LARGEST_VALUE]
					&& result[i].getResolution() == range[RESOLUTION_VALUE]) {
				return result[i];
			}
		}
		return null;

	}

	public void setMeasurementRange(ChannelInfo channel, MeasurementRange range) {
		if (channel == null || range == null)
			throw new NullPointerException();

		boolean validMeasurementRanges = false;
		// The range passed in need not be the same object; it is accepted when its three values
		// equal those of a declared range.
		MeasurementRange[] measurementRanges = channel.getMeasurementRanges();

		int numOfMeasurementRange = measurementRanges.length;

		for (int i = 0; i < numOfMeasurementRange; i++) {
			if (measurementRanges[i].getLargestValue() == range.getLargestValue()
					&& measurementRanges[i].getResolution() == range.getResolution()
					&& measurementRanges[i].getSmallestValue() == range.getSmallestValue()) {
				validMeasurementRanges = true;
				break;
			}
		}

		if (channel.getDataType() == ChannelInfo.TYPE_OBJECT
				|| validMeasurementRanges == false)
			throw new IllegalArgumentException();

		boolean result = nsetMeasurementRange(sensorID, instanceID, channel.getName(),
				range.getSmallestValue(), range.getLargestValue(), range.getResolution());

		// A false native result after the argument checks have passed is reported as
		// IllegalStateException.
		if (result == false) {
			throw new IllegalStateException();
		}
	}

	private static final int SMALLEST_VALUE = 0;
	private static final int LARGEST_VALUE = 1;
	private static final int RESOLUTION_VALUE = 2;

}
