package javax.microedition.sensor;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * This interface represents an open connection to a sensor, through which
 * its data is read synchronously or handed to a DataListener.
 *
 */
public interface SensorConnection extends Connection {
	/**
	 * States are single bits: opened, listening while a DataListener is set, and closed.
	 */
	public static final int STATE_OPENED = 1;
	public static final int STATE_LISTENING = 2;
	public static final int STATE_CLOSED = 4;

	public Channel getChannel(ChannelInfo channelInfo);
	/**
	 * Gives one Data per channel, each with bufferSize readings; the longer form adds a period and
	 * which extras to fill.
	 */
	public Data[] getData(int bufferSize) throws IOException;
	public Data[] getData(int bufferSize, long bufferingPeriod, boolean isTimestampIncluded, boolean isUncertaintyIncluded, boolean isValidityIncluded) throws IOException;
	public int[] getErrorCodes();
	public String getErrorText(int errorCode);
	public SensorInfo getSensorInfo();
	public int getState();
	public void removeDataListener();
	public void setDataListener(DataListener listener, int bufferSize);
	public void setDataListener(DataListener listener, int bufferSize, long bufferingPeriod, boolean isTimestampIncluded, boolean isUncertaintyIncluded, boolean isValidityIncluded);
}
