/*
 * Reads and sets the sampling rate of one sensor instance. It accepts only a rate listed by the
 * native layer and no higher than the sensor's maxSamplingRate property.
 */
package com.lge.sensor.control;

import com.lge.sensor.SensorInfoImpl;

import javax.microedition.sensor.control.SampleRateControl;

public class SampleRateControlImpl implements SampleRateControl {

	private int sensorID, instanceID;
	private float []sampleRate;
	boolean controlable;
	private float MaxSampleRate ;
	
	private native int ngetNumSampleRates(int sensorID);
	private native void ngetSampleRates( int sensorID, float[] sampleRates);
	private native float ngetSampleRate(int sensorID, int instanceID);
	private native boolean nsetSampleRate( int sensorID, int instanceID, float rate );
	
	/**
	 * Needs both the maxSamplingRate and controllable properties; if either is absent, getProperty
	 * throws IllegalArgumentException here.
	 */
	public SampleRateControlImpl(SensorInfoImpl info, int instanceID) {
		this.sensorID = info.getSensorID();
		this.instanceID = instanceID;
		MaxSampleRate = ((Float)info.getProperty("maxSamplingRate")).floatValue();
		controlable = ((Boolean) info.getProperty("controllable")).booleanValue();
	}
	
	public void execute() {
		try{
		float[] values = getSampleRates();
		setSampleRate(values[0]);
		}
		catch( Exception e )
		{
			throw new IllegalStateException();
		}
	}

	public String getName() {
		return "SampleRateControl";
	}

	public float getSampleRate() {
	  return ngetSampleRate( sensorID, instanceID );
	}

	/**
	 * Asks the native layer for the count, then fills an array of that size; the array is also
	 * kept in sampleRate.
	 */
	public float[] getSampleRates() {
		int numOfsampleRates =  ngetNumSampleRates(sensorID); 
		sampleRate =new float[numOfsampleRates];
		ngetSampleRates( sensorID, sampleRate);
		return sampleRate;
	}

	/**
	 * With a maximum of 100 and listed rates 10 and 50, a rate of 50 is applied, while 30 and 150
	 * throw IllegalArgumentException; a native failure throws IllegalStateException. Rates are
	 * matched with float ==.
	 */
	public void setSampleRate(float rate) {
		 if(rate<=0 || rate > MaxSampleRate)  
		    	throw new IllegalArgumentException("sampleRate is not a valid value");
		 
		 float[]sampleRates = getSampleRates();  
		     int  len=sampleRates.length;
		     
		   if(len==0)
		    	throw new IllegalArgumentException();
		 
		for (int i=0;i<len;i++)
	        {
			if (sampleRates[i] == rate)
			{
				boolean bReturn = nsetSampleRate( sensorID, instanceID, rate );
				if( bReturn )
					return;
				else
				  throw new IllegalStateException();
			}
				
	        }
   throw new IllegalArgumentException();
	}

}
