/*
 * Manages one connection to a native sensor. The constructor builds a DataImpl buffer and a
 * matching ChannelImpl for each channel of the given SensorInfoImpl. open obtains a native
 * instance ID, and the getData and getAsyncData methods size those buffers and pass them to
 * nGetData to fill. Listener mode starts a DataMonitor thread, plus a DataAndErrorMonitor thread
 * when the listener also takes errors and the sensor reports them. The state moves from closed to
 * opened to listening and back. Reads record native results in errorCode, and error codes and
 * their texts are loaded lazily from native code into a table.
 */
package com.lge.sensor;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.sensor.Channel;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataAndErrorListener;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;

public class SensorConnectionImpl implements SensorConnection
{
	/**
	 * Starts closed, so getData throws until open succeeds. open sets STATE_OPENED,
	 * setDataListener sets STATE_LISTENING, removeDataListener goes back to STATE_OPENED and close
	 * sets STATE_CLOSED.
	 */
	private int sensorConnectionState = STATE_CLOSED;
	private int sensorID;
	/**
	 * Native handle from nOpenSensorConnection, passed to every read and to the native close; a
	 * negative value means the open failed.
	 */
	private int instanceID;

	protected SensorInfoImpl sensorInfo;
	/**
	 * Parallel to data: channel[j] is built over data[j], so what a read writes into data[j] is
	 * what that channel sees.
	 */
	private ChannelImpl[] channel;
	/**
	 * The same DataImpl objects are reconfigured and returned by every read, so the array from one
	 * call is refilled by the next.
	 */
	private DataImpl[] data;
	private DataMonitor dataMonitor;
	private DataAndErrorMonitor dataAndErrorMonitor;
	/**
	 * Set only when a DataAndErrorMonitor is started. It is passed to nGetData and decides which
	 * results getAsyncData records.
	 */
	private boolean reportErrors;
	private Thread dataMonitorThread;
	private Thread errorMonitorThread;
	private int numberOfSupportedErrorCodes;
	/**
	 * Null until the error table is loaded; getErrorCodes uses null to trigger that load.
	 */
	private int[] errors = null;
	private String[] errorDescription;
	private Hashtable sensorErrorCodeTable;
	private int errorCode;

	/**
	 * Leaves every array null, so open, getChannel and the reads need the other constructor.
	 */
	public SensorConnectionImpl()
	{

	}

    public SensorConnectionImpl(SensorInfoImpl aInfo)
    {
		int i = 0;
		ChannelInfo[] channelInfo = null;

		sensorInfo = aInfo;
		i = sensorInfo.getNumberOfChannels();
		channelInfo = sensorInfo.getChannelInfos();
		data = new DataImpl[i];
		channel = new ChannelImpl[i];

		for(int j = 0; j < i; j++)
		{
			data[j] = new DataImpl(channelInfo[j]);
			channel[j] = new ChannelImpl(channelInfo[j], data[j]);
		}
		sensorID = sensorInfo.getSensorID();
    }

    /**
     * Matches by ChannelInfo.equals against each channel in order and returns the first hit, so
     * the same info always yields the same ChannelImpl.
     */
    public Channel getChannel(ChannelInfo channelInfo)
    {
		if (channelInfo == null)
		    throw new NullPointerException("The channelInfo is null");

		for (int i = 0; i < sensorInfo.getNumberOfChannels(); i++)
		    if (channelInfo.equals(channel[i].getChannelInfo()))
		        return channel[i];

		throw new IllegalArgumentException("SensorInfo does not contain matching ChannelInfo object");
    }

	/**
	 * Blocking read (wait is true) of bufferSize samples per channel, with no timestamps or IDs.
	 * The range check runs before the state checks, so a bad size on a closed connection reports
	 * IllegalArgumentException rather than IOException.
	 */
	public Data[] getData(int bufferSize) throws IOException
    {
		boolean wait = true;
		String[] channelNames = new String[sensorInfo.getNumberOfChannels()];
		int[] dataTypes = new int[sensorInfo.getNumberOfChannels()];
		int numChannels = sensorInfo.getNumberOfChannels();

		if ((bufferSize < 1) || (bufferSize > sensorInfo.getMaxBufferSize()))
			throw new IllegalArgumentException("buffer size out of the limits");

		if (sensorConnectionState == STATE_LISTENING)
	    	throw new IllegalStateException("sensor is in listening state");
	
		if (sensorConnectionState == STATE_CLOSED)
	    	throw new IOException("sensor is in closed state");

		for (int i = 0; i < numChannels; i++)
    	{
	    	channelNames[i] = data[i].getChannelInfo().getName();
	    	dataTypes[i] = data[i].getChannelInfo().getDataType();
	    	// Sizing and allocation must happen before nGetData, which writes straight into these
	    	// objects.
	    	data[i].setDataProperties(bufferSize, false, false, false);
	    	data[i].allocateMemory();
		}
		
		int result = nGetData(sensorInfo.getSensorID(), instanceID, channelNames, 
					  dataTypes, data, bufferSize, wait, reportErrors, 0, false, false, false);
		// Only negative results are kept; a non-negative result leaves any earlier errorCode in
		// place.
		if (result < 0)
	   		errorCode = result;
		
		return data;
    }

    /**
     * Blocking read whose sample count comes from bufferSize, period or both. At least one of them
     * must be positive, and bufferSize may not exceed the maximum.
     */
    public Data[] getData(int bufferSize, long period, boolean timestamped, boolean messageID, boolean commandID) throws IOException
    {
		boolean wait = true;
		String[] channelNames = new String[sensorInfo.getNumberOfChannels()];
		int[] dataTypes = new int[sensorInfo.getNumberOfChannels()];
		int numChannels=sensorInfo.getNumberOfChannels();
		int result = 0;
		Float rate = null;
		int maxbufSize = 0;
		int tempBufSize = 0;

		if((bufferSize < 1 && period < 1) || (bufferSize > sensorInfo.getMaxBufferSize()))
			throw new IllegalArgumentException("buffer size out of the limits");

		if (sensorConnectionState == STATE_LISTENING)
	   		throw new IllegalStateException("sensor is in listening state");

		if (sensorConnectionState == STATE_CLOSED)
	    	throw new IOException("sensor is in closed state");

		// Period only: the count is period times maxSamplingRate over 1000, truncated and capped
		// at the maximum. For example, period 2000 and rate 50.0 give 100, which a maximum of 64
		// cuts to 64. A period too short for one whole sample gives 0.
		if (bufferSize < 1 && period > 0)
		{
			maxbufSize = sensorInfo.getMaxBufferSize();

			// A maxSamplingRate property that is missing or not a Float falls back to a rate of
			// 1.0.
			try
			{
				rate = (Float)sensorInfo.getProperty("maxSamplingRate");
			}
			catch(Exception e)
			{
				rate = new Float(1.0);
			}
			tempBufSize = (int)(period * rate.floatValue() / 1000);

			if(tempBufSize > maxbufSize)
		  		bufferSize=maxbufSize;
			else
	  			bufferSize= tempBufSize;
		}
		else if (period < 1 && bufferSize > 0)
	  		bufferSize = bufferSize;
		else if(bufferSize > 0 && period > 0)
		{
			// Both are given, so the smallest of the period-derived count, the maximum and
			// bufferSize wins. For example, bufferSize 10, period 1000 and rate 50.0 give 50,
			// which is then cut to 10.
			maxbufSize = sensorInfo.getMaxBufferSize();

			try
			{
				rate = (Float)sensorInfo.getProperty("maxSamplingRate");
			}
			catch (Exception e)
			{
				rate = new Float(1.0);
			}

			tempBufSize = (int)(period * rate.floatValue() / 1000);

			if(tempBufSize > maxbufSize)
		  		tempBufSize = maxbufSize;
 			
			if(tempBufSize > bufferSize)
		  		tempBufSize = bufferSize;
			
			bufferSize = tempBufSize;
		}

		for (int i = 0; i < numChannels; i++)
		{
		    channelNames[i] = data[i].getChannelInfo().getName();
		    dataTypes[i] = data[i].getChannelInfo().getDataType();
		    data[i].setDataProperties(bufferSize, timestamped, messageID, commandID);
	    	data[i].allocateMemory();
		}
		result = nGetData(sensorInfo.getSensorID(), instanceID, channelNames, dataTypes, 
				  data, bufferSize, wait, reportErrors, period, timestamped, messageID, commandID);

		if (result < 0)
	    	errorCode = result;
		
		return data;
    }

    /**
     * Non-blocking read (wait is false) with no argument or state checks, so the caller must pass
     * a usable bufferSize.
     */
    protected DataImpl[]  getAsyncData(int bufferSize)
    {
		boolean wait = false;
		String[] channelNames = new String[sensorInfo.getNumberOfChannels()];
		int[] dataTypes = new int[sensorInfo.getNumberOfChannels()];
		int numChannels = sensorInfo.getNumberOfChannels();

		for (int i = 0; i < numChannels; i++)
		{
		    channelNames[i] = data[i].getChannelInfo().getName();
		    dataTypes[i] = data[i].getChannelInfo().getDataType();
		    data[i].setDataProperties(bufferSize, false, false, false);
		    data[i].allocateMemory();
		}
		
		int result = nGetData(sensorInfo.getSensorID(), instanceID, channelNames, dataTypes, 
							  data, bufferSize, wait, reportErrors, 0, false, false, false);
		
		// With no error listener, every result replaces errorCode, non-negative ones included;
		// with one, only negative results do.
		if (result < 0 || !reportErrors)
    		errorCode = result;

		return data;
    }

    /**
     * Uses the same sizing rules as the blocking overload, except that when neither bufferSize nor
     * period is positive it reads with a buffer size of 0 instead of throwing.
     */
    protected DataImpl[]  getAsyncData(int bufferSize,long period, boolean timestamped,	boolean messageID, boolean commandID)
    {
		boolean wait = false;
		String[] channelNames = new String[sensorInfo.getNumberOfChannels()];
		int[] dataTypes = new int[sensorInfo.getNumberOfChannels()];
		int result = 0;
		int maxbufSize = 0;
		int tempBufSize = 0;
		int numChannels = sensorInfo.getNumberOfChannels();
		Float rate = null;

		if((bufferSize < 1 && period > 0))
		{
	    	maxbufSize = sensorInfo.getMaxBufferSize();

	    	try
	    	{
				rate = (Float)sensorInfo.getProperty("maxSamplingRate");
	    	}
	    	catch(Exception e)
	    	{
				rate = new Float(1.0);
	    	}

	    	tempBufSize = (int)(period * rate.floatValue() / 1000);

	    	if(tempBufSize > maxbufSize)
		  		bufferSize= maxbufSize;
	    	else
		  		bufferSize= tempBufSize;
		}
		else if (period < 1 && bufferSize > 0)
	    	bufferSize= bufferSize;
		else if(bufferSize > 0 && period > 0)
		{
	    	maxbufSize = sensorInfo.getMaxBufferSize();
	    	try
	    	{
				rate = (Float)sensorInfo.getProperty("maxSamplingRate");
	    	}
	    	catch (Exception e)
	    	{
				rate = new Float(1.0);
	    	}

	    	tempBufSize = (int)(period * rate.floatValue() / 1000);

	    	if(tempBufSize > maxbufSize)
		  		tempBufSize = maxbufSize;
 			
	    	if(tempBufSize > bufferSize)
		  		tempBufSize = bufferSize;
			
	    	bufferSize = tempBufSize;
		}
		else
			bufferSize = 0;

		for (int i = 0; i < numChannels; i++)
		{
	    	channelNames[i] = data[i].getChannelInfo().getName();
	    	dataTypes[i] = data[i].getChannelInfo().getDataType();
	    	data[i].setDataProperties(bufferSize, timestamped, messageID, commandID);
	    	data[i].allocateMemory();
		}

		result = nGetData(sensorInfo.getSensorID(), instanceID, channelNames, dataTypes, 
						  data, bufferSize, wait, reportErrors, period, timestamped, messageID, commandID);
		
		if (result < 0 || !reportErrors)
	    	errorCode = result;
		
		return data;
    }
	    
    /**
     * Gets the count from native code, fills the parallel errors and errorDescription arrays, and
     * indexes each description by its code. A code listed twice keeps the later description.
     */
    private void getErrorTable()
    {
		sensorErrorCodeTable = new Hashtable();

	    numberOfSupportedErrorCodes = nGetNumberOfSupportedErrorCodes(sensorInfo.getSensorID());
				
	    errors=new int[numberOfSupportedErrorCodes];
	    errorDescription=new String[numberOfSupportedErrorCodes];
				
	    nGetErrorCodes(sensorInfo.getSensorID(),errors,errorDescription);
				
	    for(int i=0;i<numberOfSupportedErrorCodes;i++)
    	{
			Integer i1=new Integer(errors[i]);
			sensorErrorCodeTable.put(i1,errorDescription[i]);
    	}
    }

    /**
     * Returns codes only when the sensor's property names contain the very String object held in
     * SensorContainer.propertyNames for errorsReported; otherwise it stores and returns an empty
     * array.
     */
    public int[] getErrorCodes()
    {
		boolean exists=false;

		String[] sensorPropNames = sensorInfo.getPropertyNames();

		for(int i=0;i<sensorPropNames.length;i++)
		{
		    if(sensorPropNames[i]==SensorContainer.propertyNames[SensorContainer.PROP_IS_REPORTING_ERRORS]) 
			{
	    		exists=true;
	    		break;
			}
		}

		if(exists)
		{
		    if(errors==null)
			    getErrorTable();
		    
		    return errors;
		}
		else 
			return errors = new int[0];
    }

    /**
     * Runs the same property check as getErrorCodes. A sensor without the property and an unknown
     * code both raise IllegalArgumentException, with different messages.
     */
    public String  getErrorText(int errorCode) throws IllegalArgumentException
    {
		boolean exists=false;
		
		String[] sensorPropNames = sensorInfo.getPropertyNames();

		for(int i=0;i<sensorPropNames.length;i++)
		{
		    if(sensorPropNames[i]==SensorContainer.propertyNames[SensorContainer.PROP_IS_REPORTING_ERRORS])
			{
		    	exists=true;
		    	break;
			}
		}

		if(exists)
		{
		    // Tests errorDescription, which only getErrorTable sets, because errors may already
		    // hold the empty array from getErrorCodes while the table is still null.
		    if(errorDescription==null)
		  		getErrorTable();

		    Integer i1=new Integer(errorCode);
			
		    if(sensorErrorCodeTable.containsKey(i1))
		    	return (String)(sensorErrorCodeTable.get(i1));
		    else 
			throw new IllegalArgumentException("Not a Valid Error Code");
		}
		else 
		throw new IllegalArgumentException("SensorInfo.PROP_IS_REPORTING_ERRORS is not set");
    }

    protected int getErrorCode()
    {
		return this.errorCode;
    }

    // the error that the data reads recorded, once: it is cleared as it is taken
    protected synchronized int takeErrorCode()
    {
		int code = this.errorCode;
		this.errorCode = 0;
		return code;
    }

    public SensorInfo getSensorInfo() 
	{
		return sensorInfo;
	}
    
    public int getState()
	{
		return this.sensorConnectionState;
	}

    /**
     * Only sets stop flags on the monitors and drops them; it does not wait for their threads to
     * end. With no listener set, it returns without touching the state.
     */
    public void removeDataListener() throws java.lang.IllegalStateException
    {
		if(sensorConnectionState == STATE_CLOSED)
			throw new java.lang.IllegalStateException("This SensorConnection is already closed");
			
		if(dataMonitor == null)
			return; //nothing to do
	
		dataMonitor.setStopMonitor(true);

		if(reportErrors == true)
			dataAndErrorMonitor.setStopMonitor(true);

		dataMonitor = null;
		dataAndErrorMonitor = null;
		
		reportErrors = false;
		
		sensorConnectionState = STATE_OPENED;
    }

    /**
     * The first call starts the monitor threads and enters listening. While a monitor exists,
     * later calls only pass the new listener and size to it, so an error monitor can start only on
     * the first call. The state is checked before the listener, so a closed connection raises
     * IllegalStateException even for a null listener.
     */
    public void setDataListener(DataListener aListener, int bufferSize) throws java.lang.NullPointerException, java.lang.IllegalArgumentException, java.lang.IllegalArgumentException
    {
		if(sensorConnectionState == STATE_CLOSED)
			throw new IllegalStateException("Sensor Connection is already Closed");

		if(aListener == null)
			throw new java.lang.NullPointerException("DataListener cannot be null");
	
		if((bufferSize <= 0) || (bufferSize > getSensorInfo().getMaxBufferSize()))
			throw new java.lang.IllegalArgumentException("Buffer Size cannot be zero/negative value or exceeds max value");
	
		if(this.dataMonitor == null)
		{
	    	// Errors are reported only when the listener accepts them and the sensor claims to
	    	// report them.
	    	if((aListener instanceof DataAndErrorListener) && (sensorInfo.prop_isReportingErrors == true))
			{
				reportErrors = true;
				dataAndErrorMonitor = new DataAndErrorMonitor(this, (DataAndErrorListener)aListener);
	
			    /* start the monitoring thread */
				errorMonitorThread = new Thread(dataAndErrorMonitor);
				errorMonitorThread.start();
			}
	    
			this.dataMonitor = new DataMonitor(this, aListener, bufferSize); //create a monitor
	
			/* start the monitoring thread */
			dataMonitorThread = new Thread(dataMonitor);
			dataMonitorThread.start();
			sensorConnectionState = STATE_LISTENING;
		}
		else
	    	this.dataMonitor.setDataListener(aListener, bufferSize);
    }

    /**
     * Follows the same flow as the shorter overload but allows a period in place of a buffer size.
     * For example, bufferSize 0 with period 500 passes the check, while both at 0 is rejected.
     */
    public void setDataListener(DataListener aListener, int bufferSize, long period, boolean timestamp, boolean messageID, boolean commandID) throws java.lang.NullPointerException, java.lang.IllegalArgumentException, java.lang.IllegalArgumentException
    {
		if(sensorConnectionState == STATE_CLOSED)
			throw new IllegalStateException("Sensor Connection is already Closed");

		if(aListener == null)
			throw new java.lang.NullPointerException("DataListener cannot be null");
	
		if(((bufferSize <= 0) && (period <= 0)) || (bufferSize > getSensorInfo().getMaxBufferSize()))
			throw new java.lang.IllegalArgumentException("Buffer Size/Period cannot be zero or negative value or exceeds max value");
	
		if(this.dataMonitor == null)
		{
	    	if((aListener instanceof DataAndErrorListener) && (sensorInfo.prop_isReportingErrors == true))
			{
				reportErrors = true;
				dataAndErrorMonitor = new DataAndErrorMonitor(this, (DataAndErrorListener)aListener);
	    
				/* start the monitoring thread */
				this.errorMonitorThread = new Thread(dataAndErrorMonitor);
				this.errorMonitorThread.start();
			}
	    
			// Create a new Data Monitor
			this.dataMonitor = new DataMonitor(this, aListener, bufferSize, period, timestamp, messageID, commandID);
	    
			// start the monitoring thread
			new Thread(dataMonitor).start();
			sensorConnectionState = STATE_LISTENING;
		}		
		else
	    	this.dataMonitor.setDataListener(aListener, bufferSize, period, timestamp, messageID, commandID);		
    }

    /**
     * Gives every channel a back reference before opening natively. On a negative instance ID it
     * returns false and leaves the state unchanged, though sensorID is updated either way.
     */
    public boolean open(int sensorID) throws java.io.IOException, java.lang.NullPointerException
    {
		boolean result = true;

		for(int j = 0; j < channel.length; j++)
			channel[j].setConnectionObject(this);

		instanceID = nOpenSensorConnection(sensorID);

		if (instanceID < 0)
		    result = false;
		else
		{
			result = true;
			sensorConnectionState = STATE_OPENED;
		}

		this.sensorID = sensorID;
		return result;
    }

    /**
     * Closing twice does nothing. A failed native close throws and leaves the state as it was;
     * after a successful one, any monitors are told to stop, as in removeDataListener.
     */
    public void close() throws java.io.IOException
    {
		if(sensorConnectionState == STATE_CLOSED)
	    	return;
		else
		{
			if (!nCloseSensorConnection(sensorInfo.getSensorID(), instanceID))
		    	throw new java.io.IOException("FAILED: Sensor Connection not closed.");

			sensorConnectionState = STATE_CLOSED;
			
			//remove the data monitor
			if(dataMonitor == null)
				return; //nothing to do
		
			dataMonitor.setStopMonitor(true);

			if(reportErrors == true)
				dataAndErrorMonitor.setStopMonitor(true);

			dataMonitor = null;
			dataAndErrorMonitor = null;

			reportErrors = false;
		}
    }    
    
    public int getInstanceID()
    {
		return this.instanceID;
    }
    
    private native int nOpenSensorConnection(int sensorID);
	 
    private native boolean nCloseSensorConnection(int sensorID, int instanceID);
    
    private static native int nGetNumberOfSupportedErrorCodes(int sensorID);
  
    private static native void nGetErrorCodes(int sensorID, int[] errorCode, String[] errorDiscription);

    /**
     * Fills dataArray in place and returns a status, which the callers treat as an error when
     * negative.
     */
    private native int nGetData(int sensorID, int instanceID, String[] channelName, int[] dataTypes, DataImpl[] dataArray, int bufferSize, boolean waitForData, boolean reportErrors, long period, boolean isTimeStampRequired, boolean isMsgIdRequired, boolean isCmdIdRequired);

	private native void finalize_2();
}
