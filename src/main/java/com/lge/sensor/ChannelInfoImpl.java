/*
 * Holds one channel's description in package-visible fields set outside this class and returns
 * them through the ChannelInfo getters. Accuracy is asked from native code on every call, keyed by
 * sensor ID and channel name.
 */
package com.lge.sensor;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.Unit;

public class ChannelInfoImpl implements ChannelInfo
{
	String channelName;
	int sensorID;
	int channelDataType;
	int channelScale;
	String unitSymbol;
    Unit channelUnit;
    MeasurementRange[] channelMeasurementRange;
    int numberOfMeasurementRange;

	public float getAccuracy()
	{
		return nGetAccuracy(sensorID,channelName);
	}

	public int getDataType()
	{
		return channelDataType;
	}

	public MeasurementRange[] getMeasurementRanges()
	{
		return channelMeasurementRange;
	}

	public String getName()
	{
		return channelName;
	}

	public int getScale()
	{
		return channelScale;
	}
	
	public Unit getUnit()
	{
		// The unit is looked up again from unitSymbol on every call, overwriting channelUnit.
		channelUnit = Unit.getUnit(unitSymbol);
		return channelUnit;
	}
	
	protected int getSensorID()
	{
		return sensorID;
	}

	// JSR 256: Native Classes
	private native float nGetAccuracy(int sensorID,String channelName);


}
