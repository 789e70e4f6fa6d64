package com.sun.midp.io.j2me.sensor;

import com.lge.sensor.ControllableSensorImpl;
import com.lge.sensor.ParseUrlLogic;
import com.lge.sensor.SensorConnectionImpl;
import com.lge.sensor.SensorContainer;
import com.lge.sensor.SensorInfoImpl;
import com.sun.cldc.io.ConnectionBaseInterface;
import com.sun.midp.security.ImplicitlyTrustedClass;
import com.sun.midp.security.SecurityToken;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Implementation of the sensor: protocol handler. This handles open call
 * and provide SensorConnection object for further others.
 */

public class Protocol implements ConnectionBaseInterface, ImplicitlyTrustedClass{
	
	SecurityToken classSecurityToken;
	
	public void initSecurity(SecurityToken token){
		classSecurityToken = token;
	}
	
	/**
	* Hook for checking access permission to the sensor; currently performs
	* no check.
	* 
	* @param quantity
	* @param contextType
	*/
	private void permissionCheck(String quantity, String contextType){
	}
	/**
	 * Opens a Connection to the URL specified.
	 * Sample: "sensor:;sensorID=0xAB12345678".
	 * @param url the URL of the Connection
	 * @param mode the access mode (READ, WRITE, or READ_WRITE).
	 * @param timeouts if true, the caller is requesting that the Connection
	 * open with timeout exceptions
	 * @return a new Connection
	 * @exception IOException is thrown if an error occurs
	 * @see Connector
	 */
	public Connection openPrim(String url, int mode, boolean timeouts)
			throws IOException {
		// The URL is parsed outside the try below, so any exception from parsing reaches the
		// caller unchanged rather than being replaced with "Invalid Url".
		ParseUrlLogic parseUrl = new ParseUrlLogic();
		parseUrl.parseURL(url);

		try {
			String sensor = null;
			String contextType = null;
			String location = null;
			String model = null;
			SensorConnectionImpl conn = null;
			boolean open = false;
			SensorInfoImpl[] info = null;
			// The parsed contents come in a fixed order: sensor, contextType, model, location, at
			// indexes 0 to 3.
			String[] contents = parseUrl.getSensorUrlContents();
			sensor = contents[0];
			contextType = contents[1];
			model = contents[2];
			location = contents[3];

			info = SensorContainer.getSensorInfo(sensor, contextType,
					model, location, true);

		
			if(info==null || info.length==0){
				throw new IOException("No SensorInfo");
			}
			// Only the first matching SensorInfo is used. Controllable sensors get
			// ControllableSensorImpl, a SensorConnectionImpl subtype.
			if (info[0].prop_isControllable){
				conn = new ControllableSensorImpl(info[0]);
			}
			else{
				conn = new SensorConnectionImpl(info[0]);
			}
			try{
				permissionCheck(info[0].getQuantity(), info[0].getContextType());
			}catch(Exception e){
				e.printStackTrace();
			}
			// An IOException from open is logged and treated like a false return, so the caller
			// always gets the single failure message below.
			try {
				open = conn.open(info[0].getSensorID());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!open) {
				throw new IOException("Failed to open the sensor connection.");
			}
			return conn;
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Invalid Url");
		}
	}
}
