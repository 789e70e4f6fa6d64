package javax.microedition.sensor;

/**
 * This class defines a range of values that a channel can measure, and the
 * resolution within it.
 *
 */
public class MeasurementRange {

	private double smallest;
	private double largest;
	private double resolution;

	/**
	 * All three values are kept as given and never change; for example -20, 20 and 0.01.
	 */
	public MeasurementRange(double smallest, double largest, double resolution) {
		this.smallest = smallest;
		this.largest = largest;
		this.resolution = resolution;
	}

	public double getSmallestValue() {
		return smallest;
	}

	public double getLargestValue() {
		return largest;
	}

	public double getResolution() {
		return resolution;
	}
}
