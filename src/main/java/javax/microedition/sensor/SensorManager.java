package javax.microedition.sensor;

import com.lge.sensor.SensorContainer;
import com.lge.sensor.SensorInfoImpl;
import com.lge.sensor.SensorMonitor;

import java.util.Vector;

/**
 * This class provides means to the clients to lookup or find Sensors available on the device
 * and allows clients to register for or deregister from receiving the event notifications of
 * the sensors.
 * 
 */

public final class SensorManager {
    /**
     * Only static methods are offered, so no instances are made.
     */
    private SensorManager() {
    }

    /**
     * Registers the SensorListener to monitor the SensorInfo given.
     * 
     * The SensorInfo passed must be among the ones obtained by calling
     * findSensors
     * 
     * @param listener
     * @param info
     */
    public static void addSensorListener(SensorListener listener,
            SensorInfo info) {
        SensorInfoImpl[] foundarr = null;
        if (listener == null || info == null) {
            throw new NullPointerException();
        } else {
            // The sensors are looked up again by the info's own URL. The info is accepted only if
            // one of them has the same sensor ID.
            if (foundarr == null)
                foundarr = (SensorInfoImpl[]) findSensors(info.getUrl());
            // If the lookup returns null, nothing is registered and no exception is thrown.
            if (foundarr != null) {

                int j = 0, length = foundarr.length;
                boolean flag;
                do {
                    int tmpsensorID = foundarr[j++].getSensorID();
                    // The loop stops at the first ID match. The cast means an info that is not a
                    // SensorInfoImpl ends in a ClassCastException.
                    flag = (tmpsensorID == ((SensorInfoImpl) info).getSensorID());
                } while (!flag && (j < length));

                if (!flag) { // no matching sensor found for the sensor info on
                    // the list
                    throw new IllegalArgumentException();
                } else {
                    SensorMonitor.addSensorInfoMap(listener, info);
                }
            }
        }
    }
    
    /**
     * Registers the SensorListener to monitor the SensorInfo of the
     * specified quantity.
     * 
     * @param listener
     * @param quantity
     */
    public static void addSensorListener(SensorListener listener, String quantity) {
        Vector vecTemp = new Vector();
        SensorInfoImpl[] foundarr = null;
        int i=0;
        if (listener == null || quantity == null) {
        	throw new NullPointerException();
        }
        else
        {
            if (foundarr == null)
                foundarr = (SensorInfoImpl[]) findSensors(quantity,null);
            int length = foundarr.length;
            for(; i < length; i++){
            	if(foundarr[i].getQuantity().equals(quantity))
            		vecTemp.addElement(foundarr[i]);
            }
            int size = vecTemp.size();
            for(int k=0; k<size; k++)
            {
                // Each match goes through the SensorInfo overload, which repeats the URL lookup
                // and the ID check.
                addSensorListener(listener,(SensorInfoImpl)vecTemp.elementAt(k));
            }
        }
    }

    /**
     * Returns the SensorInfo objects matching the given sensor URL.
     * 
     * @param url
     * @return SensorInfo[]
     */

    public static SensorInfo[] findSensors(String url) {
        final String DELIMITER = ";";
        final String EQUALITY = "=";
        final String COMMA = ",";
        int idx = 0;
        int idx2 = 0;
        int idx3 = -1;

        String sensor = null;
        String context = null;
        String model = null;
        String location = null;

        Vector param = new Vector();
        Vector values = new Vector();

        int sensorIndex = -1;
        int contextIndex = -1;

        if (url == null)
            throw new NullPointerException("The url parameter cannot be null");
        // If ; not present at end of url, append it here.
        if (!(url.charAt(url.length() - 1) == ';')) {
            url = url + DELIMITER;
        }
        // Check the string is in correct format
        if (url.indexOf("sensor:", idx) == -1) {
            // Malformed URL
            throw new IllegalArgumentException(
                    "sensor URL is malformed according to the sensor URL scheme");
        }
        // idx starts at the ':' of "sensor:". The first name is therefore "sensor" and the
        // quantity is its value. For example, "sensor:temp;contextType=ambient;" gives the names
        // "sensor" and "contextType" with the values "temp" and "ambient".
        idx = "sensor:".length() - 1;

        do {
            // Parsing the string to separate out the parameters and values
            param.addElement(url.substring(idx2, idx));
            idx3 = idx + 1;
            idx = url.indexOf(DELIMITER, idx3);
            // check for any ,s and =s in the value
            String tempValue = url.substring(idx3, idx);
            // A value containing ',' or '=' makes the URL invalid.
            if (tempValue.indexOf(COMMA) != -1)
                throw new IllegalArgumentException(
                        "sensor URL is malformed according to the sensor URL scheme");
            if (tempValue.indexOf(EQUALITY) != -1)
                throw new IllegalArgumentException(
                        "sensor URL is malformed according to the sensor URL scheme");
            values.addElement(url.substring(idx3, idx));
            idx2 = idx + 1;

            // Each further parameter must contain '='. Its position ends the name taken at the top
            // of the loop.
            if (url.indexOf(DELIMITER, idx2) != -1) {
                // Find the index of equal to and verify
                idx = url.indexOf(EQUALITY, idx2);
                if (idx == -1) {
                    throw new IllegalArgumentException(
                            "sensor URL is malformed according to the sensor URL scheme");
                }
            }
        } while (url.indexOf(DELIMITER, idx2) != -1);

        // Find the corresponding values for the parameters
        sensorIndex = param.indexOf("sensor");
        contextIndex = param.indexOf("contextType");
        if (contextIndex == -1) {
            contextIndex = param.indexOf("contexttype");
        }
        idx2 = param.indexOf("location");
        idx3 = param.indexOf("model");
        if (sensorIndex != -1) {
            sensor = values.elementAt(sensorIndex).toString();
        }
        if (contextIndex != -1) {
            context = values.elementAt(contextIndex).toString();
        }
        if (idx3 != -1) {
            model = values.elementAt(idx3).toString();
        }
        if (idx2 != -1) {
            location = values.elementAt(idx2).toString();
        }
        return SensorContainer.getSensorInfo(sensor, context,
                model, location, true);
    }

    /**
     * Returns a list of available SensorInfo objects with certain criteria.
     * If both criteria are null, all supported sensors are returned.
     * 
     * @param quantity
     * @param contextType
     * @return SensorInfo[]
     */

    public static SensorInfo[] findSensors(String quantity, String contextType)
    {
        // With no criteria at all, every supported sensor is returned.
        if((quantity == null) && (contextType == null))
        {
             return SensorContainer.getAllSupportedSensorInfo();
        }
        else
        {
        	// Only the context type is checked against the four allowed values. The quantity is
        	// passed on unchecked.
        	if(contextType!= null && (!(contextType.equals("ambient"))) && (!(contextType.equals("device"))) && (!(contextType.equals("user")))&& (!(contextType.equals("vehicle")))){
        		throw new IllegalArgumentException("Context Type is none of the valid values");
        	}
            return SensorContainer.getSensorInfo(quantity, contextType, null, null, true);
        }
    }

    /**
     * De-registers all the SensorListeners associated with SensorInfo
     * 
     * @param listener
     */
    public static void removeSensorListener(SensorListener listener) {
        if (listener == null)
            throw new NullPointerException();
        else
            SensorMonitor.removeSensorInfoMap(listener);
    }

}
