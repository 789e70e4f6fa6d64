/*
 * Watches sensor availability for registered listeners and calls each listener back when its
 * sensor becomes available or unavailable. Two static vectors hold listener and sensor pairs at
 * matching indexes, and sizeOfMap mirrors their size; addSensorInfoMap and removeSensorInfoMap
 * edit them under the class lock. The first pair added starts a background thread that repeatedly
 * hands the sensor IDs to the native layer, which fills in a state per sensor, and then dispatches
 * the callbacks. The thread stops once the vectors empty or a newer thread replaces it, then
 * releases native resources.
 */
package com.lge.sensor;

import java.util.Vector;

import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorListener;

public class SensorMonitor implements Runnable {

	/**
	 * Handle from native initialization, passed to every registration call this instance makes.
	 */
	private int sensorMonitorID;
    private static Vector sensorInfoVector;
    private static Vector sensorListenerVector;
    private static int sizeOfMap;
    private static boolean canRun;
    /**
     * Volatile so that a running thread sees when it has been replaced and stops.
     */
    private static volatile Thread monitorThread;
    /**
     * Per-sensor states from the native layer: 0 and 1 trigger callbacks, and 2 or higher is
     * skipped.
     */
    private static final int NO_CHANGE_STATE = 2;
    private static final int SENSOR_AVAILABLE = 1;
    private static final int SENSOR_UNAVAILABLE = 0;
    private native int nInitializeSensorMonitor();
    private static native int ngetSensorStatus(int sensorID);
    private static native void nregisterSensorListeners(int[] sensorIDs, int[] sensorStatus, int sensorMonitorID);
    private native void nFinalize();

    /**
     * Created only by addSensorInfoMap, when a pair is added to an empty map.
     */
    private SensorMonitor() {
        this.sensorMonitorID = nInitializeSensorMonitor();
    }

    public void run() {

        // The size is read before the lock is taken; the loop condition stops the copy if the size
        // changes in between.
        int nSensors = sensorInfoVector.size();
        int [] sensorIDMap = new int[nSensors];
        int [] sensorStateMap = new int[nSensors];

        synchronized (SensorMonitor.class) {
        for (int i = 0; i < nSensors && nSensors == sensorInfoVector.size(); i++) {
            sensorIDMap[i] = (((SensorInfoImpl)sensorInfoVector.elementAt(i))).getSensorID();
        }
        }

        while (true) {
            
            synchronized (SensorMonitor.class) {
            // sizeOfMap changes on every add or remove, so rebuilding both arrays here keeps the
            // IDs aligned with the vector indexes.
            if (sizeOfMap != nSensors) {
                nSensors = sizeOfMap;
                sensorIDMap = new int[nSensors];
                sensorStateMap = new int[nSensors];
                for (int i = 0; i < nSensors; i++) {
                    sensorIDMap[i] = (((SensorInfoImpl)sensorInfoVector.elementAt(i))).getSensorID();
                }
            }
            }

            // Called outside the lock, so listeners can be added or removed while the native layer
            // fills sensorStateMap for each ID.
            nregisterSensorListeners(sensorIDMap, sensorStateMap, sensorMonitorID);
            
            // the states match the vectors only while no listener has been added or removed since they were registered
            synchronized (SensorMonitor.class) {
            for (int i = 0; i < nSensors && nSensors == sizeOfMap; i++) {
                if (sensorStateMap[i] >= NO_CHANGE_STATE)
                    continue;
                SensorInfoImpl sensorInfo = (SensorInfoImpl) sensorInfoVector.elementAt(i);
                SensorListener sensorListener = (SensorListener) sensorListenerVector
                        .elementAt(i);
                
                
                if (sensorStateMap[i] == SENSOR_UNAVAILABLE) {
                    sensorListener.sensorUnavailable(sensorInfo);
                } else if (sensorStateMap[i] == SENSOR_AVAILABLE) {
                    sensorListener.sensorAvailable(sensorInfo);
                }

                
            }
            }
            // Checked after each pass. removeSensorInfoMap clears canRun when the last pair goes,
            // and a thread started by a later add takes over from this one.
            if (canRun == false || monitorThread != Thread.currentThread())
            {
                break;
            }
        }
        // Runs once for this instance after the loop, whatever made it stop.
        nFinalize();
    }

    /**
     * Adds the pair unless this listener is already paired with an equal SensorInfo. For a new
     * pair the listener hears at once whether the sensor is available, and a pair added to an
     * empty map starts the monitor thread.
     */
    public static synchronized void addSensorInfoMap(SensorListener sensorListener,
            SensorInfo sensorInfo) {
        int isAvailable = -1;
        int sensorID = -1;
        if (sensorInfoVector == null)
            sensorInfoVector = new Vector(1);
        if (sensorListenerVector == null)
            sensorListenerVector = new Vector(1);
        
        int index = sensorInfoVector.indexOf(sensorInfo);
        // One sensor may appear many times with different listeners, so the search walks every
        // equal entry until it finds this listener by identity.
        while (index != -1 && sensorListenerVector.elementAt(index) != sensorListener)
            index = sensorInfoVector.indexOf(sensorInfo, index + 1);
        if (index == -1) {
            sensorListenerVector.addElement(sensorListener);
            sensorInfoVector.addElement((SensorInfoImpl) sensorInfo);
            sensorID = ((SensorInfoImpl)sensorInfo).getSensorID();
            isAvailable = ngetSensorStatus(sensorID);         
            
            if (isAvailable == SENSOR_AVAILABLE) {
                sensorListener.sensorAvailable(sensorInfo);
            } else if (isAvailable == SENSOR_UNAVAILABLE) {
                sensorListener.sensorUnavailable(sensorInfo);
            }
            // A size of 1 means the map was empty before this add, whether on first use or after
            // all listeners were removed.
            if (sensorListenerVector.size() == 1) {
                monitorThread = new Thread(new SensorMonitor());
                monitorThread.start();
                canRun = true;
            }            
            sizeOfMap = sensorInfoVector.size();
        }
    }

    /**
     * Removes every pair of this listener, compared by identity, and clears canRun when none
     * remain, so the thread exits after its current pass.
     */
    public static synchronized void removeSensorInfoMap(SensorListener sensorListener) {

        if (sensorInfoVector == null || sensorListenerVector == null)
            return;

        if (sensorListenerVector.contains(sensorListener)) {
            for (int i = 0; i < sensorInfoVector.size(); i++) {
                if (sensorListener == sensorListenerVector
                        .elementAt(i)) {
                    sensorListenerVector.removeElementAt(i);
                    sensorInfoVector.removeElementAt(i);
                    sizeOfMap = sensorInfoVector.size();
                    // Steps back because the removal shifted the next element into slot i.
                    i--;
                }
            }
            
            if (sensorInfoVector.size() == 0)
            {
                canRun = false;
            }
            
        }
    }

    /**
     * Returns the sensors paired with the listener, in vector order; indexOf from i equals i only
     * when slot i itself holds the listener. Returns null when nothing was ever added, and an
     * empty array when the listener has no pairs.
     */
    public SensorInfo[] getSensorInfos(SensorListener sensorListener) {
        int sensorInfoSize;
        SensorInfoImpl[] sensorInfoResult = null;
        if (sensorInfoVector == null)
            sensorInfoSize = 0;
        else {
            Vector tempVector = new Vector();            
            int sensorInfoSize_cur = sensorInfoVector.size();
            int sensorListenerIndex = -1;
            
            synchronized (this) {
                for (int i = 0; i < sensorInfoSize_cur; i++) {
                    sensorListenerIndex = sensorListenerVector.indexOf(sensorListener, i);
                    if (sensorListenerIndex == i) {
                        tempVector.addElement(sensorInfoVector.elementAt(sensorListenerIndex));
                    }   
                }
            }
    
            sensorInfoSize = tempVector.size();
            sensorInfoResult = new SensorInfoImpl[sensorInfoSize];
            for (int i = 0; i < sensorInfoSize; i++) {
                sensorInfoResult[i] = (SensorInfoImpl)tempVector.elementAt(i);
            }
        }
        return sensorInfoResult;
    }

    /**
     * Mirror of getSensorInfos: collects every listener paired with an equal SensorInfo, in vector
     * order.
     */
    public SensorListener[] getSensorListener(SensorInfo sensorInfo) {
        SensorListener[] sensorListenerResult = null;
        Vector tempVector = new Vector();
        int sensorListenerSize_cur = sensorListenerVector.size();
        int sensorInfoIndex = -1;
        int sensorListenerSize = -1;

        synchronized (this) {
            for (int i = 0; i < sensorListenerSize_cur; i++) {
                sensorInfoIndex = sensorInfoVector.indexOf(sensorInfo, i);
                if (sensorInfoIndex == i) {
                    tempVector.addElement(sensorListenerVector.elementAt(sensorInfoIndex));
                }
            }           
        }

        sensorListenerSize = tempVector.size();
        sensorListenerResult = new SensorListener[sensorListenerSize];
        for (int i = 0; i < sensorListenerSize; i++) {
            sensorListenerResult[i] = (SensorListener) tempVector.elementAt(i);
        }
        return sensorListenerResult;
    }
}
