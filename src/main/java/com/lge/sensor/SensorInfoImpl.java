/*
 * Describes one sensor for the sensor API. Package code fills the fields directly and the getters
 * return them, while availability, buffer size, location and coordinates are read from the native
 * layer by sensorID on each call. getProperty and getPropertyNames follow one rule: a property
 * exists only when its flag is set, or, for rate, vendor and version, when its value is non-zero
 * or non-null. getUrl builds the connection string from quantity, context type, model and
 * location.
 */
package com.lge.sensor;

import java.util.Vector;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.SensorInfo;

public class SensorInfoImpl implements SensorInfo {

	/**
	 * Key passed to every native call here; the native layer identifies the sensor by it alone.
	 */
	int sensorID;
	int connectionType;
	String quantity;
	String contextType;
	ChannelInfoImpl[] channelInfo;
	String sensorDescription;
	/**
	 * Flags that gate the location, longitude and latitude properties and the location part of the
	 * URL.
	 */
	boolean prop_location, prop_longitude, prop_lattitude;
	public boolean prop_isControllable;
	public byte supportedControls;
	boolean prop_isReportingErrors;
	float maxSamplingRate;
	String vendor;
	String version;
	boolean isConditionPushSupported;
	boolean isAvailabilityPushSupported;
	int numberOfChannel;
	private int numberOfSupportedErrorCodes;
	private final int defaultMaxBufferSize = 256;

	public SensorInfoImpl() {
	}

	public int getSensorID() {
		return sensorID;
	}

	public ChannelInfo[] getChannelInfos() {
		return channelInfo;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public String getContextType() {
		return contextType;
	}

	public String getDescription() {
		return sensorDescription;
	}

	/**
	 * The result is never below 256: a native value of 100 yields 256, while 1024 is returned as
	 * is.
	 */
	public int getMaxBufferSize() {
		int returnValue = nGetMaxBufferSize(sensorID);
		if (returnValue < defaultMaxBufferSize)
			return defaultMaxBufferSize;
		return returnValue;
	}

	/**
	 * Returns the vendor field, so the model part of getUrl and the vendor property carry the same
	 * string.
	 */
	public String getModel() {
		return vendor;
	}

	/**
	 * Resolves name to its position in SensorContainer.propertyNames and switches on that
	 * position. An unknown name, or a known one whose flag is unset or value is absent, throws
	 * IllegalArgumentException, so this never returns null or Boolean.FALSE.
	 */
	public Object getProperty(String name) {

		if (name == null)
			throw new NullPointerException("name cannot be NULL");

		boolean isValidProperty = false;
		int numOfPropertyName = SensorContainer.propertyNames.length;
		int index = 0;
		for (int i = 0; i < numOfPropertyName; i++) {

			if (name.equals(SensorContainer.propertyNames[i])) {
				isValidProperty = true;
				index = i;
				break;
			}
		}
		if (!isValidProperty)
			throw new IllegalArgumentException();

		switch (index) {
		case SensorContainer.PROP_IS_CONTROLLABLE: /* "controllable" */
			if (prop_isControllable) {
				return Boolean.TRUE;
			} else
				throw new IllegalArgumentException();

		case SensorContainer.PROP_IS_REPORTING_ERRORS: /* "errorsReported" */
			if (prop_isReportingErrors) {
				return Boolean.TRUE;
			} else
				throw new IllegalArgumentException();

		case SensorContainer.PROP_LATITUDE: /* "latitude", read from the native layer as a Double */
			if (prop_lattitude) {
				return new Double(nGetLatitude(this.sensorID));
			} else
				throw new IllegalArgumentException();

		case SensorContainer.PROP_LOCATION: /* "location", read from the native layer as a String */
			if (prop_location) {
				return nGetLocation(this.sensorID);
			} else
				throw new IllegalArgumentException();

		case SensorContainer.PROP_LONGITUDE: /* "longitude", read from the native layer as a Double */
			if (prop_longitude) {
				return new Double(nGetLongitude(this.sensorID));
			} else
				throw new IllegalArgumentException();

		case SensorContainer.PROP_MAX_RATE: /* "maxSamplingRate", reported only when non-zero */
			if (maxSamplingRate != 0) {
				return new Float(maxSamplingRate);
			} else
				throw new IllegalArgumentException();

		case SensorContainer.PROP_VENDOR: /* "vendor" */
			if (vendor != null) {
				return vendor;
			} else
				throw new IllegalArgumentException();

		case SensorContainer.PROP_VERSION: /* "version" */
			if (version != null) {
				return version;
			} else
				throw new IllegalArgumentException();
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Builds the names in a fixed order, adding each only when its flag is set or its value is
	 * positive or non-null. With nothing set the result is an empty array, not null.
	 */
	public String[] getPropertyNames() {
		Vector v = new Vector();

		if (prop_isControllable)
			v.addElement("controllable");

		if (prop_isReportingErrors)
			v.addElement("errorsReported");

		if (prop_lattitude)
			v.addElement("latitude");

		if (prop_location)
			v.addElement("location");

		if (prop_longitude)
			v.addElement("longitude");

		if (maxSamplingRate > 0)
			v.addElement("maxSamplingRate");

		if (vendor != null)
			v.addElement("vendor");

		if (version != null)
			v.addElement("version");

		String[] pNames = new String[v.size()];
		v.copyInto(pNames);
		return pNames;
	}

	public String getQuantity() {
		return quantity;
	}

	/**
	 * For quantity "temperature", context "ambient", model "M1" and no location, the result is
	 * "sensor:temperature;contextType=ambient;model=M1". Null parts are left out, but a null
	 * quantity still appears as "sensor:null".
	 */
	public String getUrl() {

		String strContextType = null;
		String strModel = null;
		String strURL = null;

		strContextType = this.getContextType();
		strModel = this.getModel();
		strURL = "sensor:" + this.getQuantity();

		if (strContextType != null)
			strURL += ";contextType=" + strContextType;

		if (strModel != null)
			strURL += ";model=" + strModel;

		// Location is fetched from the native layer on each call rather than cached, so the URL
		// reflects its current value.
		if (prop_location)
			strURL += ";location=" + nGetLocation(this.sensorID);

		return strURL;
	}

	public boolean isAvailabilityPushSupported() {
		return isAvailabilityPushSupported;
	}

	/**
	 * Queried natively each time rather than stored.
	 */
	public boolean isAvailable() {
		return nIsAvailable(sensorID);
	}

	public boolean isConditionPushSupported() {
		return isConditionPushSupported;
	}

	public int getNumberOfChannels() {
		return numberOfChannel;
	}

	private static native boolean nIsAvailable(int sensorID);

	private static native String nGetLocation(int sensorID);

	private static native double nGetLongitude(int sensorID);

	private static native double nGetLatitude(int sensorID);

	private static native int nGetMaxBufferSize(int sensorID);

}
