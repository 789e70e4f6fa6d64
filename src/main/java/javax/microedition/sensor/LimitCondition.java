/*
 * Holds one numeric limit and a comparison operator, checked once in the constructor, and tests
 * readings against them through isMet; only numeric readings can meet it, since the Object
 * overload always returns false.
 */
package javax.microedition.sensor;

/**
 * This class defines the condition associated with a single limit
 * in the context of a sensor.
 *
 */
public final class LimitCondition implements Condition {
	
	private String operator;
	private double limit;
	
	public LimitCondition(double limit, String operator) {
		if(operator==null){
			throw new NullPointerException("Operator cannot be NULL");
		}
		// Only the five lowercase codes eq, gt, ge, lt and le are accepted, so isMet always finds
		// a matching branch.
		if(!(operator.equals("eq") ||
			operator.equals("gt") ||
			operator.equals("ge") ||
			operator.equals("lt") ||
			operator.equals("le"))){
			throw new IllegalArgumentException("Not a valid Operator");
		}
		this.limit = limit;
		this.operator = operator;
	}

	public final double getLimit() {
		return limit;
	}
	public final String getOperator() {
		return operator;
	}
	
	/**
	 * The reading is the left operand: with limit 10 and gt, isMet(12) is true and isMet(10) is
	 * false.
	 */
	public boolean isMet(double value) {
		if(operator.equals("eq")){
			if(value==limit){
				return true;
			}
		}else if(operator.equals("gt")){
			if(value>limit){
				return true;
			}
		}else if(operator.equals("ge")){
			if(value>=limit){
				return true;
			}
		}else if(operator.equals("lt")){
			if(value<limit){
				return true;
			}
		}else if(operator.equals("le")){
			if(value<=limit){
				return true;
			}
		}
		return false;
	}
	
	public boolean isMet(Object value) {
		return false;
	}
}
