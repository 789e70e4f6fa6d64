/*
 * Checks how ParseUrlLogic validates push URLs, parses their conditions into a table and reads the
 * sensor parts of a URL. Each test is limited to five seconds, so a parse that loops fails instead
 * of hanging.
 */
package com.lge.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

public class ParseUrlLogicTest {

	@Test(timeout = 5000)
	public void validatesAPushUrl() {
		new ParseUrlLogic().validateSensorPushURL("sensor:acceleration;contexttype=user?channel=x&limit=15.0&op=gt");
		// The operator ne is refused, and so is size in a push URL.
		for (String query : new String[] { "channel=x&limit=15.0&op=ne", "channel=x&size=2&limit=15.0&op=gt" }) {
			try {
				new ParseUrlLogic().validateSensorPushURL("sensor:acceleration;contexttype=user?" + query);
				fail(query);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test(timeout = 5000)
	public void parsesTheConditionsOfAPushUrl() {
		// Parsing accepts either a bare query or a full URL. The table's keys end in the channel
		// number, 1 here, and the limit and op keys carry a second 1 as well.
		for (String url : new String[] { "channel=x&limit=15.0&op=gt", "sensor:acceleration;contexttype=user?channel=x&limit=15.0&op=gt" }) {
			ParseUrlLogic logic = new ParseUrlLogic();
			logic.parsePushURL(url);
			assertEquals(1, logic.getNoOfChannels());
			Hashtable table = logic.getPushUrlContents();
			assertEquals("x", table.get("channel1"));
			assertEquals("15.0", table.get("limit11"));
			assertEquals("gt", table.get("op11"));
			assertEquals("1", table.get("limitCount1"));
		}
		try {
			new ParseUrlLogic().parsePushURL("channel=x&size=2&limit=15.0&op=gt");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test(timeout = 5000)
	public void readsTheSensorOfAUrlWithConditions() {
		ParseUrlLogic logic = new ParseUrlLogic();
		logic.parseURL("sensor:acceleration;contextType=user?channel=x&lowerLimit=-10&lowerOp=gt&upperLimit=-5&upperOp=lt"
				+ "&lowerLimit=5&lowerOp=ge&upperLimit=10&upperOp=le");
		// The four slots hold quantity and context type, and two slots that this URL leaves null;
		// the two range conditions on one channel are accepted.
		assertArrayEquals(new String[] { "acceleration", "user", null, null }, logic.getSensorUrlContents());
		// The test expects size to be refused alongside a condition, and a range condition and a
		// limit condition to be refused in the same URL.
		for (String query : new String[] { "channel=x&size=2&limit=15&op=gt", "channel=x&upperLimit=10&upperOp=le&limit=15&op=gt" }) {
			try {
				new ParseUrlLogic().parseURL("sensor:acceleration?" + query);
				fail(query);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
