/*
 * Matches a reading when the limit given at construction, which cannot be null, equals it by the
 * limit's equals method; numeric readings never match.
 */
package javax.microedition.sensor;

/**
 * This class defines the condition associated with a specific Object.
 * 
 */
public final class ObjectCondition implements Condition {

    private Object limit;

    public ObjectCondition(Object limit) {
        if (limit == null) {
            throw new NullPointerException("Limit cannot be NULL");
        }
        this.limit = limit;
    }

    public final Object getLimit() {
        return limit;
    }

    public boolean isMet(double value) {
        return false;
    }

    /**
     * A null reading returns false before equals is reached.
     */
    public boolean isMet(Object obj) {
        if (obj == null)
            return false;
        return limit.equals(obj);
    }
}
