package com.lge.sensor;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;

/**
 * Buffered values for one channel; only the array for the channel's data type is filled, and the
 * timestamp, uncertainty and validity arrays exist only when requested.
 */
public class DataImpl implements Data {
	public int[] intValues;
	public double[] doubleValues;
	public Object[] objectValues;

	public long timestamp[];
	public float uncertainty[];
	public boolean validity[];

	private ChannelInfoImpl channelInfo;
	private boolean isTimestampRequested;
	private boolean isUncertaintyRequested;
	private boolean isValidityRequested;
	private int bufferSize;

	public DataImpl() {
	}

	/**
	 * The cast requires a ChannelInfoImpl. All request flags start false, so the per-index getters
	 * throw IllegalStateException until setDataProperties enables them.
	 */
	public DataImpl(ChannelInfo channelinfo) {
		channelInfo = (ChannelInfoImpl) channelinfo;
		isTimestampRequested = false;
		isUncertaintyRequested = false;
		isValidityRequested = false;
	}

	/**
	 * Gets ChannelInfo Object of the current Data Object
	 *
	 * @return channelInfo object
	 */
	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	/**
	 * Gets measured data buffered on this instance as an array of double
	 * primitives
	 *
	 * @return the double primitive array if Channel's data type is Double,
	 *         else will throw IllegalStateException
	 *
	 */
	public double[] getDoubleValues() {
		// The public array itself is returned, not a copy, so caller changes show in this object.
		if (channelInfo.getDataType() == ChannelInfo.TYPE_DOUBLE) {
			return doubleValues;
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Gets measured data buffered on this instance as an array of integer
	 * primitives
	 *
	 * @return the Integer primitive array if Channel's data type is Integer,
	 *         else will throw IllegalStateException
	 *
	 */
	public int[] getIntValues() {
		if (channelInfo.getDataType() == ChannelInfo.TYPE_INT) {
			return intValues;
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Gets the timeStamp value of the specified buffered data Index.
	 *
	 * @param bufferIndex
	 *            specifies the Index of the buffer.
	 * @return the timeStamp value of the corresponding buffer Index.
	 * @throws IllegalStateException
	 *             , If the timestamp was not requested
	 * @throws IndexOutOfBoundsException
	 *             , if the specified index is less than zero or not less
	 *             than the buffer size.
	 */
	public long getTimestamp(int bufferIndex) {
		if (!isTimestampRequested) {
			throw new IllegalStateException();
		}
		// Valid indexes run from 0 to bufferSize - 1; with bufferSize 0 every index is rejected.
		if ((bufferIndex < 0) || (bufferIndex > bufferSize - 1)) {
			throw new IndexOutOfBoundsException();
		}
		return timestamp[bufferIndex];
	}

	/**
	 * Gets the Uncertainty of the specified buffered data Index.
	 *
	 * @param bufferIndex
	 *            specifies the specific index.
	 * @return Uncertainty of the corresponding data index
	 * @throws IllegalStateException
	 *             , If the uncertainty was not requested.
	 * @throws IndexOutOfBoundsException
	 *             , if the specified index is less than zero or not less
	 *             than the buffer size.
	 */
	public float getUncertainty(int bufferIndex) {
		if (!isUncertaintyRequested) {
			throw new IllegalStateException();
		}
		if ((bufferIndex < 0) || (bufferIndex > bufferSize - 1)) {
			throw new IndexOutOfBoundsException();
		}
		return uncertainty[bufferIndex];
	}

	/**
	 * Gets the Validity of the specified buffered data Index.
	 *
	 * @param bufferIndex
	 *            specifies the specific index.
	 * @return Validity of the corresponding data index
	 * @throws IllegalStateException
	 *             , If the validity was not requested.
	 * @throws IndexOutOfBoundsException
	 *             , if the specified index is less than zero or not less
	 *             than the buffer size.
	 */
	public boolean isValid(int bufferIndex) {
		if (!isValidityRequested) {
			throw new IllegalStateException();
		}
		if ((bufferIndex < 0) || (bufferIndex > bufferSize - 1)) {
			throw new IndexOutOfBoundsException();
		}
		return validity[bufferIndex];
	}

	/**
	 * Gets the measured data buffered on this instance as a Object values
	 *
	 * @return The data is placed to an Object array and Object array is
	 *         returned.
	 * @throws IllegalStateException
	 *             , when the data type is not the type associated with this
	 *             method.
	 */
	public Object[] getObjectValues() {

		if (channelInfo.getDataType() == ChannelInfo.TYPE_OBJECT) {
			return objectValues;
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * sets buffered data properties
	 *
	 * @param bufferSize
	 *            the number of buffered data values
	 * @param isTimestampRequested
	 *            true if time stamp is required
	 * @param isUncertaintyRequested
	 *            true if uncertainty is required
	 * @param isValidityRequested
	 *            true if validity is required
	 */
	protected void setDataProperties(int bufferSize,
			boolean isTimestampRequested, boolean isUncertaintyRequested,
			boolean isValidityRequested) {
		// Arrays are not resized here; allocateMemory must follow for the new size and flags to
		// take effect on the buffers.
		this.bufferSize = bufferSize;
		this.isTimestampRequested = isTimestampRequested;
		this.isUncertaintyRequested = isUncertaintyRequested;
		this.isValidityRequested = isValidityRequested;
	}

	/**
	 * Allocates zero-filled arrays of bufferSize for the channel's data type and for each
	 * requested extra. Unrequested extras are set to null so arrays from an earlier call are
	 * dropped, while value arrays of other data types are left as they were. A negative bufferSize
	 * throws NegativeArraySizeException.
	 */
	protected void allocateMemory() {
		switch (getChannelInfo().getDataType()) {
		case ChannelInfo.TYPE_DOUBLE:
			doubleValues = new double[bufferSize];
			break;

		case ChannelInfo.TYPE_INT:
			intValues = new int[bufferSize];
			break;

		case ChannelInfo.TYPE_OBJECT:
			objectValues = new Object[bufferSize];
			break;
		}
		if (isTimestampRequested) {
			timestamp = new long[bufferSize];
		} else {
			timestamp = null;
		}

		if (isUncertaintyRequested) {
			uncertainty = new float[bufferSize];
		} else {
			uncertainty = null;
		}

		if (isValidityRequested) {
			validity = new boolean[bufferSize];
		} else {
			validity = null;
		}

	}

	protected int getBufferSize() {
		return bufferSize;
	}
}
