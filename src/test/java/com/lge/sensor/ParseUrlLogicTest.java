package com.lge.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

public class ParseUrlLogicTest {

	@Test
	public void validatesAPushUrl() {
		new ParseUrlLogic().validateSensorPushURL("sensor:acceleration;contexttype=user?channel=x&limit=15.0&op=gt");
		try {
			new ParseUrlLogic().validateSensorPushURL("sensor:acceleration;contexttype=user?channel=x&limit=15.0&op=ne");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void parsesTheConditionsOfAPushUrl() {
		ParseUrlLogic logic = new ParseUrlLogic();
		logic.parsePushURL("channel=x&limit=15.0&op=gt");
		assertEquals(1, logic.getNoOfChannels());
		Hashtable table = logic.getPushUrlContents();
		assertEquals("x", table.get("channel1"));
		assertEquals("15.0", table.get("limit11"));
		assertEquals("gt", table.get("op11"));
		assertEquals("1", table.get("limitCount1"));
	}
}
