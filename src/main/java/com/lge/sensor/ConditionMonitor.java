/*
 * Keeps listener and condition pairs in two parallel vectors, where equal indexes form one pair,
 * and runs a thread that reads buffered data from the connection and calls each listener whose
 * condition is met by any value of the channel. A pair is removed right after its notification, so
 * each registration fires once. The thread is started when a pair is added to an empty list and
 * loops until removals empty the list and clear canRun, or until a newer thread takes
 * monitorThread.
 */
package com.lge.sensor;

import java.util.Vector;

import javax.microedition.sensor.Channel;
import javax.microedition.sensor.Condition;
import javax.microedition.sensor.ConditionListener;
import javax.microedition.sensor.Data;

public class ConditionMonitor implements Runnable
{
	/**
	 * Parallel to conditionListenerVector; both are created on the first add and must always
	 * change together to keep pairs aligned.
	 */
	private Vector conditionVector;
	private Vector conditionListenerVector;
	private SensorConnectionImpl sensorconnection;
	private boolean canRun;
	private Data[] dataTaken;
	private ChannelImpl channelImplObj;
	/**
	 * Identifies the current monitor thread; an older thread leaves its loop once it sees another
	 * thread stored here.
	 */
	private volatile Thread monitorThread;

	public ConditionMonitor(SensorConnectionImpl sensorconnection, ChannelImpl channelImplObj)
	{
		this.sensorconnection = sensorconnection;
		this.channelImplObj = channelImplObj;
	}

	public Condition[] getConditions()
	{
		Condition[] tempList;
		// Before the first add this returns null, unlike the per-listener version, which returns
		// an empty array.
		if(conditionVector == null || conditionListenerVector == null)
			return null;
			
		tempList = new Condition[conditionVector.size()];
		conditionVector.copyInto(tempList);
		return tempList;
	}

	public synchronized Condition[] getConditions(ConditionListener listener)
	{
		Vector vecConditions;
		Condition[] consArr = null;
		if(conditionVector == null || conditionListenerVector == null)
			return new Condition[0];
			
		vecConditions = new Vector(1);		
		ConditionListener tempListener = null;
		int tempcount = conditionVector.size();
		// Listeners are compared by identity, not by equals.
		for(int i=0; i<tempcount; i++)
		{
			tempListener = (ConditionListener) conditionListenerVector.elementAt(i);
			if(tempListener == listener) {
				vecConditions.addElement(conditionVector.elementAt(i));
			}
		}
		
		int length = vecConditions.size();	
		consArr = new Condition[length];
		if (length > 0) {		
			vecConditions.copyInto(consArr);
		}		
		return consArr;
	}

	public synchronized void addConditionListener(ConditionListener listener, Condition condition)
	{
		if(conditionVector == null)
			conditionVector = new Vector();
		
		if(conditionListenerVector == null) {
			conditionListenerVector = new Vector();		
		}

		// A pair that is already registered is ignored, so the same listener and condition never
		// appear twice.
		int cIndex = indexOf(listener, condition);
		// Check if the selected condition is already registered for the specified listener
		if(cIndex == -1)
		{
			conditionListenerVector.addElement(listener);
			conditionVector.addElement(condition);
			// A thread starts only when the list goes from zero to one pair: adding A starts it,
			// adding B does not, removing both clears canRun, and adding C later starts a new
			// thread that replaces monitorThread.
			if(conditionListenerVector.size() == 1)
			{
				// The flag must be set before the monitor thread checks it
				canRun = true;
				monitorThread = new Thread(this);
				monitorThread.start();
			}
		}
	}

	// the index of the listener and condition pair, or -1
	private int indexOf(ConditionListener listener, Condition condition)
	{
		// Conditions are matched with equals and listeners by identity; with conditions [c, c] and
		// listeners [L1, L2], searching (c, L2) finds index 0, rejects L1, then finds index 1.
		int cIndex = conditionVector.indexOf(condition);
		while(cIndex != -1 && conditionListenerVector.elementAt(cIndex) != listener)
			cIndex = conditionVector.indexOf(condition, cIndex + 1);
		return cIndex;
	}

	public synchronized void removeAllCondition()
	{
		if(conditionVector != null && conditionListenerVector != null)
		{
			conditionVector.removeAllElements();
			conditionListenerVector.removeAllElements();
			canRun = false;
		}		
	}

	public synchronized void removeCondition(ConditionListener listener, Condition condition)
	{
		int listenerIndex = 0;	
		int condIndex = 0;

		if(conditionVector != null && conditionListenerVector != null)
		{
			int cIndex = indexOf(listener, condition);	
			if(cIndex != -1)
			{
				listenerIndex = cIndex;
			}
			else
			{
				listenerIndex = -1;
			}
			
			if(listenerIndex != -1)
			{
				condIndex = cIndex;
			}
			else
			{
				condIndex = -1;
			}
			
			// Both indexes are copies of cIndex, so removal happens whenever indexOf found the
			// pair.
			if(listenerIndex != -1 && condIndex != -1 && listenerIndex == condIndex)
			{
				conditionVector.removeElementAt(listenerIndex);
				conditionListenerVector.removeElementAt(listenerIndex);
			}
		
			// An empty list lets the thread finish its current pass and stop.
			if(conditionListenerVector.size() == 0)
				canRun = false;
		}
	}


	public synchronized void removeConditionListener(ConditionListener listener)
	{
		if(conditionVector != null && conditionListenerVector != null)
		{
			// The index is taken before removeElement drops the first occurrence of the listener,
			// which sits at that same index, so both vectors stay aligned.
			while(conditionListenerVector.contains(listener))
			{
				int index;
				index = conditionListenerVector.indexOf(listener);
				conditionVector.removeElementAt(index);
				conditionListenerVector.removeElement(listener);
			}
			
			if(conditionListenerVector.size() == 0)
			{
				canRun = false;
			}
		}			
	}

	/**
	 * Names match without regard to case; null is returned when the array is null or no entry has
	 * the name.
	 */
	private Data getDataFromCollection(Data[] dataArr, String channelName)
	{
		int iCh = 0;
		DataImpl retData = null;
		if(dataArr!=null)
		{
			for(iCh = 0; iCh < dataArr.length; iCh++)
			{
				if(dataArr[iCh].getChannelInfo().getName().equalsIgnoreCase(channelName))
				{
					break;
				}
			}
	
			if(iCh < dataArr.length)
			{
				retData = (DataImpl)dataArr[iCh];
			}
		}
		return retData;
	}


	public void run()
	{
			Data[] dataReceived;
			DataImpl dataTaken = null;
			ConditionListener cl = null;
			Condition cond = null;

			int i, j;
			// Buffer size, channel name and data type are read once when the thread starts.
			int bufferSize = channelImplObj.sensorconnection.getSensorInfo().getMaxBufferSize();
			String channelName = channelImplObj.getChannelInfo().getName();
			int channelDataType = channelImplObj.getChannelInfo().getDataType();

			do {
				dataReceived = sensorconnection.getAsyncData(bufferSize);		
				dataTaken = (DataImpl)getDataFromCollection(dataReceived, channelName);
	
				int valuesLength = 0;
				// The size is re-read each pass because removeCondition shrinks the vectors; with
				// pairs 0, 1, 2 and pair 0 met, i becomes -1 and then 0, so the former pair 1 is
				// checked next.
				for(i = 0; i < conditionListenerVector.size(); i++) {
					try {
						cl = (ConditionListener) conditionListenerVector.elementAt(i);
						cond = (Condition) conditionVector.elementAt(i);
					} catch(Exception ee) {
						ee.printStackTrace();
					}
					if(channelDataType == Channel.DATATYPE_INT)
					{
						
						int[] intValues = dataTaken.getIntValues();
						if(intValues != null)
						{
							valuesLength = intValues.length;
							for(j = 0; j < valuesLength; j++)
							{
								if(cond.isMet(intValues[j])==true)
								{
									// The listener is called before its pair is removed, so during
									// the callback the condition is still registered; only the
									// first value that meets it triggers a call.
									cl.conditionMet(channelImplObj.sensorconnection, dataTaken, cond);
									removeCondition(cl, cond);
									i--;
									cl = null;
									cond = null;
									break;
								}
							}
						}				
					}
					else if(channelDataType == Channel.DATATYPE_DOUBLE)
					{
						
						double[] doubleValues = dataTaken.getDoubleValues();
						if(doubleValues != null)
						{
							valuesLength = doubleValues.length;
							for(j = 0; j < valuesLength; j++)
							{
								if(cond.isMet(doubleValues[j])==true)
								{
									cl.conditionMet(channelImplObj.sensorconnection, dataTaken, cond);
									removeCondition(cl,cond);
									i--;
									cl = null;
									cond = null;
									break;
								}						
							}
						}				
					
					}
					else if(channelDataType == Channel.DATATYPE_OBJECT)
					{
						
						Object[] objValues = dataTaken.getObjectValues();
						if(objValues != null)
						{
							valuesLength = objValues.length;
							for(j = 0; j < valuesLength; j++)
							{
								if(cond.isMet(objValues[j])==true)
								{
									cl.conditionMet(channelImplObj.sensorconnection, dataTaken, cond);
									removeCondition(cl,cond);
									i--;
									cl = null;
									cond = null;
									break;
								}						
							}
						}				
					
					}
				}
			} while(canRun && monitorThread == Thread.currentThread());
	}

}
