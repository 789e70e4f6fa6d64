package javax.microedition.sensor;

/**
 * This interface describes a sensor: its quantity, context type, model,
 * channels, properties and the URL to open it with.
 *
 */
public interface SensorInfo {
	public ChannelInfo[] getChannelInfos();
	public int getConnectionType();
	public String getContextType();
	public String getDescription();
	public int getMaxBufferSize();
	public String getModel();
	/**
	 * name is one of getPropertyNames; the value's type depends on the property.
	 */
	public Object getProperty(String name);
	public String[] getPropertyNames();
	public String getQuantity();
	/**
	 * Gives a URL that Connector.open accepts for this sensor.
	 */
	public String getUrl();
	public boolean isAvailabilityPushSupported();
	public boolean isAvailable();
	public boolean isConditionPushSupported();
}
