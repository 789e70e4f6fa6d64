/*
 * Holds the values of one sensor push notification: the sensor ID, push type and connection URL;
 * one channel reading with its validity, uncertainty and timestamp; and limit or range operands
 * and values. The fields are private, have no setters, and are read only through package-private
 * getters, so only classes in com.lge.sensor can read a record.
 */
package com.lge.sensor;

class SensorPushReturnData {

    protected static final int PUSH_BUFFERSIZE = 0x01; // Buffer size reached
    protected static final int LIMIT_CONDITION = 0x00; // Limit
    protected static final int RANGE_CONDITION = 0x01; // Range based conditions
    protected static final int PUSH_TYPE_CONDITION_BASED  = 0xF7;
    protected static final int PUSH_TYPE_AVAILABILITY_BASED = 0xF8;
    
    protected static final int PUSH_DATA_SUCCESS = 0x01;

        
    private int sensorID;
    private int pushType;
    private int isPush;
    private String ConnURL;
    private int channelDataType;
    private boolean validity;
    private String channelName;
    private int conditionType;
    private String limitOperand;
    private String rangeLowerOperand;
    private String rangeUpperOperand;
    private float uncertainty;
    private int intValue;
    private double doubleValue;
    private long timeStamp;
    private double limitValue;
    private double rangeLowerLimit;
    private double rangeUpperLimit;

    int getSensorID(){
        return sensorID;
    }
    int getPushType(){
    	return pushType;
    }
    int isPush(){
    	return isPush;
    }
    String getConnURL(){
    	return ConnURL;
    }
    int getChannelDataType(){
    	return channelDataType;
    }
    boolean getValidity(){
    	return validity;
    }
    String getChannelName(){
    	return channelName;
    }
    int getConditionType(){
    	return conditionType;
    }
    String getLimitOperand(){
    	return limitOperand;
    }
    String getRangeLowerOperand(){
    	return rangeLowerOperand;
    }
    String getRangeUpperOperand(){
    	return rangeUpperOperand;
    }
    float getUncertainty(){
    	return uncertainty;
    }
    int getIntValue(){
    	return intValue;
    }
    double getDoubleValue(){
    	return doubleValue;
    }
    long getTimeStamp(){
    	return timeStamp;
    }
    double getLimitValue(){
    	return limitValue;
    }
    double getRangeLowerLimit(){
    	return rangeLowerLimit;
    }
    double getRangeUpperLimit(){
    	return rangeUpperLimit;
    }
}
