/*
 * Exercises the sensor conditions and the Unit registry through JUnit, checking isMet results,
 * getUnit identity and the exceptions thrown on bad arguments. The limit and range helpers
 * concatenate the boolean results of several isMet probes into one string, so a single
 * assertEquals checks a whole row of probes, read left to right.
 */
package javax.microedition.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ConditionRulesTest {

	/** isMet below, at and above the limit 5. */
	private static String limit(String op) {
		LimitCondition condition = new LimitCondition(5, op);
		// The leading empty string forces string concatenation; for "eq" the three probes give
		// "falsetruefalse".
		return "" + condition.isMet(4.9) + condition.isMet(5.0) + condition.isMet(5.1);
	}

	@Test
	public void aLimitConditionMeetsItsOperator() {
		assertEquals("falsetruefalse", limit("eq"));
		assertEquals("falsefalsetrue", limit("gt"));
		assertEquals("falsetruetrue", limit("ge"));
		assertEquals("truefalsefalse", limit("lt"));
		assertEquals("truetruefalse", limit("le"));
		// The cast selects the isMet(Object) overload, which must be false even for a Double equal
		// to the limit.
		assertFalse(new LimitCondition(5, "eq").isMet((Object) Double.valueOf(5)));
	}

	@Test
	public void aLimitConditionRefusesAnUnknownOperator() {
		try {
			new LimitCondition(5, "ne");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A null operator is expected to throw NullPointerException, not
			// IllegalArgumentException.
			new LimitCondition(5, null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	/** isMet below, at and between the limits 1 and 2, at and above the upper one. */
	private static String range(String lowerOp, String upperOp) {
		RangeCondition condition = new RangeCondition(1, lowerOp, 2, upperOp);
		return "" + condition.isMet(0.9) + condition.isMet(1) + condition.isMet(1.5) + condition.isMet(2) + condition.isMet(2.1);
	}

	@Test
	public void aRangeConditionMeetsItsOperators() {
		assertEquals("falsefalsetruefalsefalse", range("gt", "lt"));
		assertEquals("falsetruetruetruefalse", range("ge", "le"));
		assertEquals("falsefalsetruetruefalse", range("gt", "le"));
		assertEquals("falsetruetruefalsefalse", range("ge", "lt"));
		RangeCondition point = new RangeCondition(3, "ge", 3, "le");
		assertEquals("falsetruefalse", "" + point.isMet(2.9) + point.isMet(3) + point.isMet(3.1));
		assertFalse(point.isMet((Object) Double.valueOf(3)));
	}

	@Test
	public void aRangeConditionRefusesWrongOperatorsAndLimits() {
		// Each row is lower limit, lower operator, upper limit, upper operator; the lower operator
		// must be gt or ge, the upper lt or le, the lower limit not above the upper, and equal
		// limits are accepted only with ge and le.
		String[][] refused = { { "1", "lt", "2", "le" }, { "1", "ge", "2", "gt" }, { "1", "eq", "2", "le" },
				{ "3", "ge", "2", "le" }, { "2", "gt", "2", "le" }, { "2", "ge", "2", "lt" } };
		for (String[] r : refused) {
			try {
				new RangeCondition(Double.parseDouble(r[0]), r[1], Double.parseDouble(r[2]), r[3]);
				// The message names the row that was wrongly accepted, such as "1lt2le".
				fail(r[0] + r[1] + r[2] + r[3]);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			new RangeCondition(1, "ge", 2, null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void anObjectConditionMeetsAnEqualObject() {
		ObjectCondition condition = new ObjectCondition("up");
		// Both null and a Double unequal to "up" give false.
		assertEquals("truefalsefalsefalse", "" + condition.isMet("up") + condition.isMet("down") + condition.isMet(null) + condition.isMet(1.0));
		try {
			new ObjectCondition(null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void aUnitIsOneObjectPerSymbol() {
		// assertSame checks identity, so each symbol must map to one shared Unit object.
		assertSame(Unit.getUnit("m/s^2"), Unit.getUnit("m/s^2"));
		assertEquals("g", Unit.getUnit("g").toString());
		try {
			Unit.getUnit(null);
			fail();
		} catch (NullPointerException expected) {
		}
		try {
			// A blank symbol is refused with IllegalArgumentException.
			Unit.getUnit(" ");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
