/*
 * Describes a numeric interval whose ends may each be open or closed. The constructor accepts only
 * gt or ge as the lower operator and lt or le as the upper one, with the limits in order, and
 * isMet tests a reading against both bounds at once. Object readings never match.
 */
package javax.microedition.sensor;

/**
 * This class defines a condition associated with a range, i.e., two
 * limit values, in the context of a sensor.
 * 
 */
public final class RangeCondition implements Condition {
	
	private double lowerLimit;
	private double upperLimit;
	
	private String lowerOp;
	private String upperOp;
	
	public RangeCondition(double lowerLimit, String lowerOp, double upperLimit, String upperOp) {
		if(lowerOp==null || upperOp==null){
			throw new NullPointerException("Operators cannot be NULL");
		}
		if(lowerOp.equals("gt") || lowerOp.equals("ge")){
			if(upperOp.equals("lt") || upperOp.equals("le")){
				if(lowerLimit>upperLimit){
					throw new IllegalArgumentException("Not valid Limits");
				}
				// Equal limits give a non-empty interval only when both ends are inclusive, e.g. 5
				// ge and 5 le matches just 5, so every other pairing at equal limits is rejected.
				if(lowerLimit==upperLimit){
					if(!(lowerOp.equals("ge") && upperOp.equals("le"))){
						throw new IllegalArgumentException("Not valid Limits");
					}
				}
				this.lowerLimit=lowerLimit;
				this.upperLimit=upperLimit;
				this.lowerOp=lowerOp;
				this.upperOp=upperOp;
			}else{
				throw new IllegalArgumentException("Not a valid Upper Limit Operator");
			}
		}else{
			throw new IllegalArgumentException("Not a valid Lowe Limit Operator");
		}
	}

	public final double getLowerLimit() {
		return lowerLimit;
	}
	public final String getLowerOp() {
		return lowerOp;
	}
	public final double getUpperLimit() {
		return upperLimit;
	}
	public final String getUpperOp() {
		return upperOp;
	}
	
	/**
	 * The constructor guarantees one of these four operator pairs, so false is returned only for
	 * readings outside the bounds; for 0 gt and 10 le, the reading 0 fails and 10 passes.
	 */
	public boolean isMet(double value) {
		if(lowerOp.equals("gt") && upperOp.equals("lt")){
			if(value>lowerLimit && value<upperLimit){
				return true;
			}
		}else if(lowerOp.equals("ge") && upperOp.equals("le")){
			if(value>=lowerLimit && value<=upperLimit){
				return true;
			}
		}else if(lowerOp.equals("gt") && upperOp.equals("le")){
			if(value>lowerLimit && value<=upperLimit){
				return true;
			}
		}else if(lowerOp.equals("ge") && upperOp.equals("lt")){
			if(value>=lowerLimit && value<upperLimit){
				return true;
			}
		}
		return false;		
	}
	public boolean isMet(Object value) {
		return false;
	}

}
