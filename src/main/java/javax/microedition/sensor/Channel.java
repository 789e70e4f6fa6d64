package javax.microedition.sensor;

/**
 * This Interface represents the Channel resource in the M2M Presentation 
 * Layer. Each Channel defines one data troughput, in such a case a
 * SensorConnection. SensorConnections can be opened through a Channel Object.
 *	
 */

public interface Channel 
{
	/**
	 * Data type codes. The values 1, 2 and 4 are distinct single bits.
	 */
	public static final int DATATYPE_DOUBLE = 1;
	public static final int DATATYPE_INT = 2;
	public static final int DATATYPE_OBJECT = 4;

	public ChannelInfo getChannelInfo();
	public void addCondition(ConditionListener listener, Condition condition);
	public void removeCondition(ConditionListener listener, Condition condition);
	public Condition[] getConditions(ConditionListener listener);
	public void removeAllConditions();
	public void removeConditionListener(ConditionListener listener);
	public String getChannelUrl();
}
