package javax.microedition.sensor.control;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.MeasurementRange;

/**
 * This control reads and sets the measurement range of a channel.
 *
 */
public interface MeasurementRangeControl extends Control {
	public MeasurementRange getMeasurementRange(ChannelInfo channelInfo);
	/**
	 * range is one of the channel's own getMeasurementRanges, which the channel then measures in.
	 */
	public void setMeasurementRange(ChannelInfo channelInfo, MeasurementRange range);
}
