/*
 * Loads the description of every sensor from the native layer once, when the class is initialized,
 * and serves it from static state afterwards. The static block creates empty SensorInfoImpl
 * objects for nFillSensorInfo to fill. Then, for each sensor, it creates channel objects, has
 * native code fill a scratch copy, copies the fields across, and builds each channel's measurement
 * ranges. getSensorInfo filters the loaded list, and getAllSupportedSensorInfo returns it whole.
 */
package com.lge.sensor;

import java.util.Vector;

import javax.microedition.sensor.MeasurementRange;

public final class SensorContainer
{
    /**
     * Indexed by the PROP_ constants below, so the two must keep the same order;
     * SensorConnectionImpl compares against the errorsReported entry.
     */
    static final String[] propertyNames = new String[] {"controllable","errorsReported","latitude","location","longitude",
															  "maxSamplingRate", "vendor","version"};

    public final static int PROP_IS_CONTROLLABLE = 0;
    public final static int PROP_IS_REPORTING_ERRORS = 1;
    public final static int PROP_LATITUDE = 2;
    public final static int PROP_LOCATION = 3;
    public final static int PROP_LONGITUDE = 4;
    public final static int PROP_MAX_RATE = 5;
    public final static int PROP_VENDOR = 6;
    public final static int PROP_VERSION = 7;

    private static SensorInfoImpl[] sensorInfo;
    private static int SENSOR_COUNT;

    static
	{
		int i, j; 
		int iChannels;
		double[] m;
		ChannelInfoImpl[] channels;
		
		// These trace lines mark each stage of the native load on standard output.
		System.out.println("@.@; SensorContainer . 1");
	
		SENSOR_COUNT = nSensorsCount();
		// nFillSensorInfo writes into existing objects, so every slot is created first.
		sensorInfo = new SensorInfoImpl[SENSOR_COUNT];
		System.out.println("@.@; SensorContainer . 2");
		for( i = 0; i < SENSOR_COUNT; i++)
			sensorInfo[i] = new SensorInfoImpl();

		System.out.println("@.@; SensorContainer . 3");

		nFillSensorInfo(sensorInfo);

		System.out.println("@.@; SensorContainer . 4");
		
		for( i = 0; i < SENSOR_COUNT; i++)
		{
			System.out.println("@.@; SensorContainer . 5 - "+i);
		
			iChannels = sensorInfo[i].getNumberOfChannels();
			sensorInfo[i].channelInfo = new ChannelInfoImpl[iChannels];
			// Native code fills this scratch array; the fields are then copied into the sensor's
			// own channel objects, and each copy also takes the sensor's ID.
			channels = new ChannelInfoImpl[iChannels];
		
			System.out.println("@.@; SensorContainer . 6 - "+i);

			for( j = 0; j < iChannels; j++ )
			{
				System.out.println("@.@; SensorContainer . 7 - "+j);

				sensorInfo[i].channelInfo[j] = new ChannelInfoImpl();
				channels[j] = new ChannelInfoImpl();
			}

			nFillChannelInfo(sensorInfo[i].getSensorID(), channels);

			System.out.println("@.@; SensorContainer . 8 - "+i);

			for( j = 0; j < iChannels; j++ )
			{
				System.out.println("@.@; SensorContainer . 9 - "+j);

				sensorInfo[i].channelInfo[j].channelName = channels[j].channelName;
				sensorInfo[i].channelInfo[j].sensorID = sensorInfo[i].getSensorID();
				sensorInfo[i].channelInfo[j].channelDataType = channels[j].channelDataType;
				sensorInfo[i].channelInfo[j].channelMeasurementRange = channels[j].channelMeasurementRange;
				sensorInfo[i].channelInfo[j].channelScale = channels[j].channelScale;
				sensorInfo[i].channelInfo[j].channelUnit = channels[j].channelUnit;
				sensorInfo[i].channelInfo[j].unitSymbol = channels[j].unitSymbol;
				sensorInfo[i].channelInfo[j].numberOfMeasurementRange = channels[j].numberOfMeasurementRange;
			}
		
			System.out.println("@.@; SensorContainer . 10 - "+i);

			for(j = 0; j < sensorInfo[i].getNumberOfChannels(); j++)			
			{
				// The range count comes from the channel fill above, so this loop must run after
				// it.
				int measurementRanges = sensorInfo[i].channelInfo[j].numberOfMeasurementRange;

				sensorInfo[i].channelInfo[j].channelMeasurementRange = new MeasurementRange[measurementRanges];
				
				// each range is stored as three consecutive values
				m = new double[3*measurementRanges];

				System.out.println("@.@; SensorContainer . 11 - "+j);

		   		nFillMeasurementRange(sensorInfo[i].getSensorID(), sensorInfo[i].channelInfo[j].channelName , m);

				for(int k=0;k<measurementRanges;k++)
				{
					// Range k reads m[3k], m[3k+1] and m[3k+2]. For example, with two ranges m
					// holds six values and range 1 uses m[3] through m[5].
					sensorInfo[i].channelInfo[j].channelMeasurementRange[k]=new MeasurementRange(m[k*3],m[k*3+1],m[k*3+2]);
				}

				System.out.println("@.@; SensorContainer . 12 - "+i);
			}
			
			System.out.println("@.@; SensorContainer . 13 - "+i);
		}

		System.out.println("@.@; SensorContainer . 14");

	}	

    /**
     * A null criterion matches every sensor, and the others compare case-insensitively. Location
     * also requires the sensor's prop_location flag. No match gives an empty array, never null.
     */
    public static SensorInfoImpl[] getSensorInfo(String quantity, String contextType, String model, String aLocation, boolean connected)
    {
		Vector list = null;
		SensorInfoImpl[] carray = new SensorInfoImpl[0];

		for(int i = 0; i < SENSOR_COUNT; i++)
		{			
			//search and build a list
			if(((quantity == null) || quantity.equalsIgnoreCase(sensorInfo[i].getQuantity())) &&
			   ((contextType == null) || contextType.equalsIgnoreCase(sensorInfo[i].getContextType())) &&
			   ((model == null) || model.equalsIgnoreCase(sensorInfo[i].getModel())) &&
			   ((aLocation == null) || (sensorInfo[i].prop_location && aLocation.equalsIgnoreCase((String)(sensorInfo[i].getProperty("location"))))))
			{
			    if(list == null)
				{
				    list = new Vector(1);
				}
			    list.addElement(sensorInfo[i]);
			}
		}
		
		//convert the list to an array
		if(list != null)
		{
		    carray = new SensorInfoImpl[list.size()];
		    for(int i = 0; i < list.size(); i++)
			{
		        carray[i] = (SensorInfoImpl)(list.elementAt(i));
			}
		}
		
		return carray;
    }

    /**
     * Returns the container's own array, so any change a caller makes to its elements is seen by
     * later lookups.
     */
    public static SensorInfoImpl[] getAllSupportedSensorInfo()
    {
		return sensorInfo;
    }

    private native static int nSensorsCount();
      
    private native static void nFillSensorInfo(SensorInfoImpl[] sInfo);
  
    private native static void nFillChannelInfo(int sensorID, ChannelInfoImpl[] channelInfo);
    
    private native static void nFillMeasurementRange(int sensorID, String channelName, double[] aMRange);
}
