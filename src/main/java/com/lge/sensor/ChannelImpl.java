/*
 * Implements a sensor channel that holds its channel description and a data object, and hands
 * condition bookkeeping to a ConditionMonitor created on first use. addCondition with a null
 * condition instead reads push data from native code, fills the data object from it and calls the
 * listener once with a rebuilt limit or range condition. A non-null condition is checked against
 * the channel data type and then registered with the monitor, whose thread evaluates it. The add
 * and remove methods read the connection state through sensorconnection, so setConnectionObject
 * has to be called before them.
 */
package com.lge.sensor;

import javax.microedition.sensor.Channel;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Condition;
import javax.microedition.sensor.ConditionListener;
import javax.microedition.sensor.LimitCondition;
import javax.microedition.sensor.ObjectCondition;
import javax.microedition.sensor.RangeCondition;
import javax.microedition.sensor.SensorConnection;

public class ChannelImpl implements Channel
{
	private ChannelInfoImpl channelInfo;
	private DataImpl dataObj;
	/**
	 * Public so that ConditionMonitor.run can read it directly as channelImplObj.sensorconnection;
	 * it is only assigned in setConnectionObject.
	 */
	public SensorConnectionImpl sensorconnection;
	/**
	 * Stays null until the first non-null condition is added; getChannelUrl, getConditions and the
	 * remove methods treat null as having no conditions.
	 */
	ConditionMonitor conMonitor;
	int errorCode;

	public ChannelImpl(ChannelInfo channelInfo,  DataImpl dataObj)
	{
		this.channelInfo = (ChannelInfoImpl)channelInfo;
		this.dataObj = dataObj;
	}

	//------------------------------------------------------------------------
	// Adds a Condition to listen for.
	//------------------------------------------------------------------------
	public void addCondition(ConditionListener cl, Condition cond)
	{
		// The listener is checked first, so a null listener with a null condition throws
		// NullPointerException and never reaches the push handling.
		if(cl == null)
		{
			throw new NullPointerException("ConditionListener cannot be null");
		}
		else if(cond == null)
		{
			// A null condition means the caller wants the pushed data; the connection must still
			// be open for it.
			if(sensorconnection.getState() == SensorConnection.STATE_CLOSED)
				throw new IllegalStateException("The SensorConnection is in the STATE_CLOSED state");
			else
			{
				SensorInfoImpl sInfo = ((SensorInfoImpl)sensorconnection.getSensorInfo());
				// Without condition push support on the sensor, a null condition is rejected with
				// NullPointerException.
				if(sInfo.isConditionPushSupported())
				{
					SensorPushReturnData pushReturnData = new SensorPushReturnData();
					int apiState;
					// API Call
					apiState = nGetPushData(pushReturnData, sInfo.getSensorID(), sensorconnection.getInstanceID());
					// Any status other than PUSH_DATA_SUCCESS is turned into a
					// NullPointerException, so nothing below runs.
					if(apiState != SensorPushReturnData.PUSH_DATA_SUCCESS)
					{
						throw new NullPointerException("Application not launched automatically :: NULL condition to be provided only when application is launched automatically");
					}
					else
					{
						if(pushReturnData.getPushType() == SensorPushReturnData.PUSH_TYPE_CONDITION_BASED)
						{
							// The pushed record has to name the same sensor ID as this
							// connection's sensor; on a mismatch only a message is printed and the
							// listener is not called.
							if(apiState == SensorPushReturnData.PUSH_DATA_SUCCESS && pushReturnData.getSensorID() == (((SensorInfoImpl)sensorconnection.getSensorInfo()).getSensorID()))
							{
								// Both the channel name and the data type of the pushed record
								// must match this channel before the data object is touched.
								if(channelInfo.getName().equals(pushReturnData.getChannelName())
										&& channelInfo.getDataType() == pushReturnData.getChannelDataType() )
								{
									// Properties are set before allocateMemory so that the arrays
									// written at index 0 below exist.
									dataObj.setDataProperties(1,true,true,true);
									dataObj.allocateMemory();

									// Only double and int values are copied; any other type prints
									// a message, yet timestamp, uncertainty and validity are still
									// filled.
									switch(pushReturnData.getChannelDataType())
									{
										case Channel.DATATYPE_DOUBLE:
											dataObj.doubleValues[0] = pushReturnData.getDoubleValue();
											break;
										case Channel.DATATYPE_INT:
											dataObj.intValues[0] = pushReturnData.getIntValue();
											break;
										default:
											System.out.println("WRONG DATA TYPE");
									}

									dataObj.timestamp[0] = pushReturnData.getTimeStamp();
									dataObj.uncertainty[0] = pushReturnData.getUncertainty();
									dataObj.validity[0] = pushReturnData.getValidity();

									// The listener receives a new condition built from the pushed
									// limit or range fields; any other condition type delivers
									// nothing.
									switch(pushReturnData.getConditionType())
									{
										case SensorPushReturnData.LIMIT_CONDITION:
											cl.conditionMet(sensorconnection, dataObj, new LimitCondition(pushReturnData.getLimitValue(), pushReturnData.getLimitOperand()) );
											break;
										case SensorPushReturnData.RANGE_CONDITION:
											cl.conditionMet(sensorconnection, dataObj, new RangeCondition(pushReturnData.getRangeLowerLimit(), pushReturnData.getRangeLowerOperand(), pushReturnData.getRangeUpperLimit(), pushReturnData.getRangeUpperOperand()) );
											break;
										default:
									}
								}
								else
									System.out.println("WRONG CONDITION - PUSH CHANNEL NOT MATCHING THE SET CHANNEL");
							}
							else
							{
								System.out.println("SENSOR ID MIS MATCH");
							}
						}
						else
							System.out.println("PUSH_TYPE - AVAILABILITY");
					}
				}
				else
				{
					throw new NullPointerException("Condition push not supproted");
				}
			}
		}
		else if((channelInfo.getDataType() == Channel.DATATYPE_INT ||
			channelInfo.getDataType() == Channel.DATATYPE_DOUBLE)
			&& cond instanceof ObjectCondition)
		{
			throw new IllegalArgumentException("IllegalArgumentException");
		}
		else if((channelInfo.getDataType() == Channel.DATATYPE_OBJECT)
			&& ((cond instanceof LimitCondition) || (cond instanceof RangeCondition)))
		{
			throw new IllegalArgumentException("IllegalArgumentException");
		}
		else if(sensorconnection.getState() == SensorConnection.STATE_CLOSED)
		{
			throw new IllegalStateException("The SensorConnection is in the STATE_CLOSED state");
		}
		else
		{
			// The monitor is created once per channel and reused, so every pair on this channel
			// shares its vectors and thread.
			if(conMonitor == null)
				conMonitor = new ConditionMonitor(sensorconnection, this);
			conMonitor.addConditionListener(cl, cond);
		}
	}

	//------------------------------------------------------------------------
	// Returns a ChannelInfo class for this Channel's current configuration
	//------------------------------------------------------------------------
	public ChannelInfo getChannelInfo()
	{
		return channelInfo;
	}

	//------------------------------------------------------------------------
	// Returns a URL for this Channel
	//------------------------------------------------------------------------
	public String getChannelUrl()
	{
		// Builds "channel=" plus the name, then appends parameters per condition; for channel x
		// with one LimitCondition of limit 5.0 the result is "channel=x&limit=5.0&op=" followed by
		// that condition's operator string.
		Condition[] cond = conMonitor == null ? new Condition[0] : conMonitor.getConditions();
		String sUrl = "channel=" + channelInfo.getName();

		for(int i=0; i<cond.length; i++)
		{
			if(cond[i] instanceof LimitCondition)
			{
				sUrl += "&" + "limit=" + ((LimitCondition)cond[i]).getLimit();
				sUrl += "&" + "op=" + ((LimitCondition)cond[i]).getOperator();
			}
			else if(cond[i] instanceof RangeCondition)
			{
				sUrl += "&" + "lowerLimit=" + ((RangeCondition)cond[i]).getLowerLimit();
				sUrl += "&" + "lowerOp=" + ((RangeCondition)cond[i]).getLowerOp();
				sUrl += "&" + "upperLimit=" + ((RangeCondition)cond[i]).getUpperLimit();
				sUrl += "&" + "upperOp=" + ((RangeCondition)cond[i]).getUpperOp();
			}
		}

		return sUrl;
	}

	//------------------------------------------------------------------------
	// Returns an array of Conditions currently being listened for.
	//------------------------------------------------------------------------
	public Condition[] getConditions(ConditionListener cl)
	{
		// The result is never null: without a monitor an empty array is returned, and the
		// monitor's own method returns an empty array when it has nothing.
		Condition[] cond = null;
		if(cl == null)
		{
			throw new NullPointerException("ConditionListener cannot be null");
		}
		else if(conMonitor != null)
		{
			cond = conMonitor.getConditions(cl);
		}
		else
		{
			cond = new Condition[0];
		}
		return cond;
	}

	//------------------------------------------------------------------------
	// Removes all Conditions associated with this Channel.
	//------------------------------------------------------------------------
	public void removeAllConditions()
	{
		// The closed state is checked even when no condition was ever added.
		if(sensorconnection.getState() == SensorConnection.STATE_CLOSED)
		{
			throw new IllegalStateException("The SensorConnection is in the STATE_CLOSED state");
		}

		if(conMonitor != null)
		{
			conMonitor.removeAllCondition();
		}
	}

	//------------------------------------------------------------------------
	// Removes the occurence of the given ConditionListener & Condition pair
	//------------------------------------------------------------------------
	public void removeCondition(ConditionListener cl, Condition cond)
	{
		// Both arguments must be non-null; the closed state is checked only after that.
		if(cl == null || cond == null)
		{
			throw new NullPointerException("ConditionListener or Condition cannot be null");
		}
		else
		{
			if(sensorconnection.getState() == SensorConnection.STATE_CLOSED)
				throw new IllegalStateException("The SensorConnection is in the STATE_CLOSED state");

			if(conMonitor != null)
			{
				conMonitor.removeCondition(cl, cond);
			}
		}
	}


	//------------------------------------------------------------------------
	// Removes all instances attached to the given ConditionListener
	// instance.
	//------------------------------------------------------------------------
	public void removeConditionListener(ConditionListener cl)
	{
		if(cl == null)
		{
			throw new NullPointerException("ConditionListener cannot be null");
		}
		else
		{
			// A closed connection is rejected even if the listener was never registered.
			if(sensorconnection.getState() == SensorConnection.STATE_CLOSED)
				throw new IllegalStateException("The SensorConnection is in the STATE_CLOSED state");

			if(conMonitor != null)
			{
				conMonitor.removeConditionListener(cl);
			}
		}
	}

	//------------------------------------------------------------------------
	// Set the connection object. Used by SensorConnection for implementation
	// purpose only.
	//------------------------------------------------------------------------
	protected void setConnectionObject(SensorConnectionImpl obj)
	{
		// Sets the connection that all condition methods and the monitor thread use.
		sensorconnection = obj;
	}

	//------------------------------------------------------------------------
	// Native Methods
	//------------------------------------------------------------------------
	private native int nGetPushData(SensorPushReturnData sensorPushReturn, int sensorID, int sensorConnID);
}
