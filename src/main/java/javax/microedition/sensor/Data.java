package javax.microedition.sensor;

/**
 * This interface holds the values of one channel read from a sensor, with
 * their timestamps, uncertainties and validities where they were requested.
 *
 */
public interface Data {
	public ChannelInfo getChannelInfo();
	public double[] getDoubleValues();
	public int[] getIntValues();
	public Object[] getObjectValues();
	/**
	 * Each index counts the readings of this channel, as in the value arrays.
	 */
	public long getTimestamp(int index);
	public float getUncertainty(int index);
	public boolean isValid(int index);
}
