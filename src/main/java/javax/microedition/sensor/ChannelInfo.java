package javax.microedition.sensor;

/**
 * This interface describes one channel of a sensor: its name, data type,
 * unit, scale, accuracy and measurement ranges.
 *
 */
public interface ChannelInfo {
	/**
	 * The three data types are distinct single bits: 1, 2 and 4.
	 */
	public static final int TYPE_DOUBLE = 1;
	public static final int TYPE_INT = 2;
	public static final int TYPE_OBJECT = 4;

	public float getAccuracy();
	public int getDataType();
	public MeasurementRange[] getMeasurementRanges();
	public String getName();
	public int getScale();
	public Unit getUnit();
}
