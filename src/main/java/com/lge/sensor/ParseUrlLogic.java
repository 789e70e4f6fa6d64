/*
 * Parses and checks sensor URLs of the form
 * sensor:<quantity>;key=value...?channel=...&limit=...&op=... . parseURL splits such a URL into
 * two parallel vectors of keys and values. The private getters search those vectors, and
 * getSensorUrlContents packs the results into a four-slot array, so it must run after parseURL.
 * parsePushURL and validateSensorPushURL each walk the query part channel by channel and write
 * numbered entries into one shared pushHashTable, which getPushUrlContents and getNoOfChannels
 * read back. The vectors and tables are instance fields that these methods only add to, so the
 * results of successive calls on one object accumulate.
 */
package com.lge.sensor;

import java.util.Hashtable;
import java.util.Vector;

public class ParseUrlLogic {

    /**
     * Characters that make isAlphaNumStr return false; any character absent from this list, such
     * as a space, '=' or '<', is accepted.
     */
    private final char[] symbolArray= {'`','~','!','@','#','$','%','^',
                                        '&','*','(',')','-','_','+','?',
                                        '|','/',':',';',',','.','"'};
    /**
     * Header prefixes that validateSensorPushURL checks in this order; the entry at the same index
     * in the next array is the key its value is stored under, so "sensor:" maps to "quantity" and
     * "model=" to "model".
     */
    private final String[] sensorURLTokenArray= {"sensor:","contexttype=", "model=","location="};
    private final String[] sensorURLActualTokenArray= {"quantity","contexttype", "model","location"};
    /**
     * Allowed operators for the is...Op helpers used by validateSensorPushURL; parseURL checks
     * against limitOp, rangeLowerOp and rangeUpperOp below, which hold the same values.
     */
    private final String[] limitConditionArray={"eq","lt","le","ge","gt"};
    private final String[] rangeConditionLowerOpArray={"ge","gt"};
    private final String[] rangeConditionUpperOpArray={"le","lt"};

    /**
     * Parallel lists filled by parseURL: the key at position n in urlTokenVect belongs to the
     * value at position n in urlTokenValueVect, and the getters rely on that pairing; no method
     * here clears them, so they grow across calls.
     */
    private Vector urlTokenVect = new Vector(4);
    private Vector urlTokenValueVect = new Vector(4);
    private final String[] limitOp = { "eq", "lt", "le", "ge", "gt" };
    private final int LIMIT_OP_SIZE = limitOp.length;
    private final String[] rangeLowerOp = { "ge", "gt" };
    private final String[] rangeUpperOp = { "le", "lt" };
    /**
     * Bounds the range-operator loop in parseURL for both the lower and the upper list, which
     * works because both arrays hold two entries.
     */
    private final int RANGE_UP_OP_SIZE = rangeUpperOp.length;
    /**
     * Shared output of parsePushURL and validateSensorPushURL; keys are a name joined with
     * counters, e.g. "channel2", or "limit12" for the second limit of channel 1 in parsePushURL.
     */
    private final Hashtable pushHashTable = new Hashtable();
    /**
     * Filled by validateSensorPushURL with the header values, keyed by the names in
     * sensorURLActualTokenArray.
     */
    private final Hashtable sensorURLHashTable = new Hashtable();
    private int suffix=0;
    /**
     * Channel count from the latest parsePushURL or validateSensorPushURL call, returned by
     * getNoOfChannels.
     */
    private int noOfPushChannels=0;
    private static final char PARAMETER_DELIMITER = '&';
    private static final char VALUE_DELIMITER = '=';
    private static final int LEN4 = 4;
    private static final int LEN3 = 3;
    private static final int LEN2 = 2;
    private static final String sensorProtocol = "sensor:";


    /**
     * Splits a sensor URL into key/value pairs appended to the two vectors. The part before '?' is
     * a ';'-separated list whose first item is the quantity; the part after '?' is an
     * '&'-separated list starting with a channel, then limit/op pairs or lowerLimit/lowerOp
     * followed by upperLimit/upperOp groups. An unknown key or operator throws
     * IllegalArgumentException, and pairs appended before the failure stay in the vectors.
     */
    public void parseURL(String url) {

        int startIndex = 0;
        int toIndex = 0;
        boolean endFlag = false, rangePresent = false;
        String substringValue = null, value = null;
        int sensorIndex = url.indexOf(sensorProtocol);
        assertValue(sensorIndex);
        // The prefix is dropped by its length rather than at sensorIndex, so the text is taken as
        // starting with "sensor:".
        substringValue = url.substring(sensorProtocol.length());
        assertValue(sensorIndex);
        // Prefixing a key gives the bare quantity the same key-delimiter-value shape as the later
        // items. Example: "sensor:temp?channel=c1&limit=10&op=gt" becomes
        // "quantity:temp?channel=c1&limit=10&op=gt", yielding quantity=temp here and channel=c1,
        // limit=10, op=gt in the range section.
        substringValue = "quantity" + ":" + substringValue;
        startIndex = 0;
        // the first key ends at the ':' placed after "quantity"
        toIndex = "quantity".length();
        // Each pass takes the key between startIndex and toIndex and the value after the delimiter
        // at toIndex, up to the next ';', else the '?', else the end of the string; reaching '?'
        // or the end sets endFlag, and the loop stops once no ';' lies ahead.
        do {
            value = substringValue.substring(startIndex, toIndex);
            urlTokenVect.addElement(value);
            int valueStart = toIndex + 1;
            int temp = substringValue.indexOf(';', valueStart);
            if (temp == -1) {
                temp = substringValue.indexOf('?', valueStart);
                if (temp == -1) {
                    temp = substringValue.length();
                } else {
                    // A '?' means a query part follows, which is handled after this loop.
                    rangePresent = true;
                }
                endFlag = true;
            }

            value = substringValue.substring(valueStart, temp);
            urlTokenValueVect.addElement(value);
            startIndex = temp + 1;
            // toIndex now points at the '=' of the next key; after the last header item it points
            // at the first '=' of the query part, which the range section starts from.
            toIndex = substringValue.indexOf(VALUE_DELIMITER, startIndex);

        } while ((substringValue.indexOf(';', startIndex) != -1) || (!endFlag));

        endFlag = false;
        if (rangePresent) {
            String OPValue = null;
            boolean temp = false;
            int upperRangePresent = 0;
            int questionMarkPosition = substringValue.indexOf('?', 0);
            // The text between '?' and that first '=' becomes the first query key (normally
            // channel), and its value runs to the next '&', so at least one '&' must follow it.
            value = substringValue.substring(questionMarkPosition + 1,
                    toIndex);
            urlTokenVect.addElement(value);
            startIndex = substringValue.indexOf(PARAMETER_DELIMITER, toIndex);
            assertValue(toIndex);
            value = substringValue.substring(toIndex + 1, startIndex);
            urlTokenValueVect.addElement(value);
            // Each pass reads the key between the '&' at startIndex and the next '='. Only an op
            // or upperOp value that runs to the end of the string sets endFlag, so the query has
            // to close with one of those.
            do {
                String substr = null;
                int length = substringValue.length();
                toIndex = substringValue.indexOf(VALUE_DELIMITER, startIndex);
                substr = substringValue.substring(startIndex + 1, toIndex);
                if (substr.equals("channel")) {
                    urlTokenVect.addElement(substr);
                    startIndex = substringValue.indexOf(PARAMETER_DELIMITER,
                            toIndex);
                    value = substringValue.substring(toIndex + 1,
                            startIndex);
                    urlTokenValueVect.addElement(value);

                } else if (substr.equals("limit")) {
                    // A limit value is stored unchecked but must be followed directly by an op
                    // pair.
                    urlTokenVect.addElement(substr);
                    int opStart = substringValue.indexOf(PARAMETER_DELIMITER,
                            toIndex);
                    value = substringValue.substring(toIndex + 1,
                            opStart);
                    urlTokenValueVect.addElement(value);
                    toIndex = substringValue.indexOf(VALUE_DELIMITER,
                            opStart);
                    assertValue(toIndex);
                    substr = substringValue.substring(opStart + 1,
                            toIndex);
                    if (substr.equals("op")) {
                        startIndex = substringValue.indexOf(PARAMETER_DELIMITER,
                                toIndex);
                        // No further '&' means this op is the last item: its value runs to the end
                        // and the loop finishes after this pass.
                        if (startIndex == -1) {
                            startIndex = length;
                            endFlag = true;
                        }
                        OPValue = substringValue.substring(toIndex + 1,
                                startIndex);

                        // op must equal one of eq, lt, le, ge, gt exactly (case-sensitive); temp
                        // records a match and is reset for the next check.
                        for (int i = 0; i < LIMIT_OP_SIZE; i++) {
                            if (OPValue.equals(limitOp[i])) {
                                urlTokenVect.addElement(substr);
                                urlTokenValueVect.addElement(OPValue);
                                temp = true;
                                break;
                            }
                        }
                        if (!temp)
                            throw new IllegalArgumentException(
                                    "Error in Contion");
                        temp = false;
                    } else
                        throw new IllegalArgumentException(
                                "op parameter missing.");

                } else {
                    // upperRangePresent becomes 1 right after a lowerLimit/lowerOp pair, and
                    // upperLimit is accepted only then, as the second half of a range.
                    if (substr.equals("lowerLimit")
                            || (substr.equals("upperLimit") && upperRangePresent != 0)) {
                        String substr1 = null;
                        urlTokenVect.addElement(substr);
                        int opStart = substringValue.indexOf(PARAMETER_DELIMITER,
                                toIndex);
                        assertValue(toIndex);
                        value = substringValue.substring(toIndex + 1,
                                opStart);
                        urlTokenValueVect.addElement(value);
                        toIndex = substringValue.indexOf(VALUE_DELIMITER,
                                opStart);
                        assertValue(toIndex);
                        substr1 = substringValue.substring(opStart + 1,
                                toIndex);

                        // Because && binds tighter than ||, this reads as lowerOp, or upperOp
                        // while an upper range is expected.
                        if (substr1.equals("lowerOp")
                                || substr1.equals("upperOp")
                                && (upperRangePresent != 0)) {
                            startIndex = substringValue.indexOf(PARAMETER_DELIMITER,
                                    toIndex);
                            // While a lower op is expected, a missing '&' after it throws here, so
                            // a lowerOp cannot end the URL.
                            if (upperRangePresent == 0)
                                assertValue(startIndex);
                            if (startIndex == -1) {
                                if (upperRangePresent != 0) {
                                    startIndex = length;
                                    endFlag = true;
                                } else
                                    throw new IllegalArgumentException(
                                            "lowerOp value not specified.");
                            }
                            OPValue = substringValue.substring(toIndex + 1,
                                    startIndex);
                            // The allowed set depends on upperRangePresent: ge or gt for a lower
                            // op, le or lt for an upper op. Example: lowerOp=ge passes, while
                            // upperOp=ge throws.
                            for (int i = 0; i < RANGE_UP_OP_SIZE; i++) {
                                String lowerOrupper = null;
                                if (upperRangePresent != 0)
                                    lowerOrupper = rangeUpperOp[i];
                                else
                                    lowerOrupper = rangeLowerOp[i];
                                if (OPValue.equals(lowerOrupper)) {
                                    urlTokenVect.addElement(substr1);
                                    urlTokenValueVect.addElement(OPValue);
                                    temp = true;
                                    break;
                                }
                            }
                            if (!temp)
                                throw new IllegalArgumentException(
                                        "Error in Contion");
                            temp = false;
                            // After lowerOp the next range item must be upperLimit (1); after
                            // upperOp the flag returns to 0.
                            upperRangePresent = substr1.equals("lowerOp") ? 1 : 0;
                        } else
                            throw new IllegalArgumentException(
                                    "lowerOp parameter missing.");
                    } else
                        throw new IllegalArgumentException("Invalid Url");

                }
            } while (!endFlag);

        }
    }

    /**
     * Finds the first occurrence of the key and returns the value at the same position; a missing
     * key gives -1 from indexOf, which assertValue turns into IllegalArgumentException.
     */
    private String getQuantity() {
        int index = urlTokenVect.indexOf("quantity");
        assertValue(index);
        return urlTokenValueVect.elementAt(index).toString();
    }

    /**
     * The lookup is case-sensitive, so only a URL that spells the key "contextType" is found here.
     */
    private String getContextType() {
        int index = urlTokenVect.indexOf("contextType");
        assertValue(index);
        return urlTokenValueVect.elementAt(index).toString();
    }


    private String getModel() {
        int index = urlTokenVect.indexOf("model");
        assertValue(index);
        return urlTokenValueVect.elementAt(index).toString();
    }

    private String getLocation() {
        int index = urlTokenVect.indexOf("location");
        assertValue(index);
        return urlTokenValueVect.elementAt(index).toString();
    }

    /**
     * Returns quantity, contextType, model and location in that order. Only quantity is required:
     * its absence is rethrown as "Invalid Url", while the other three fall back to null.
     */
    public String[] getSensorUrlContents() {
        String[] elements = new String[4];
        try
        {
            elements[0] = getQuantity();
        }
        catch(IllegalArgumentException e)
        {
           throw new IllegalArgumentException("Invalid Url");
        }
        try
        {
            elements[1] = getContextType();
        }
        catch(IllegalArgumentException e)
        {
           elements[1] = null;
        }
        try
        {
            elements[2] = getModel();
        }
        catch(IllegalArgumentException e)
        {
           elements[2] = null;
        }
        try
        {
            elements[3] = getLocation();
        }
        catch(IllegalArgumentException e)
        {
           elements[3] = null;
        }
        return elements;
    }

    /**
     * Turns the -1 that indexOf returns for "not found" into an IllegalArgumentException; no
     * caller uses the true result.
     */
    private boolean assertValue(int i) {
        if (i == -1)
            throw new IllegalArgumentException("ERROR");
        return true;
    }

    /**
     * Returns the table object itself, so later parse or validate calls on this instance keep
     * changing what the caller holds.
     */
    public Hashtable getPushUrlContents()
    {
        return pushHashTable;
    }

    public int getNoOfChannels()
    {
        return noOfPushChannels;
    }


    /**
     * Reads the query part of a push URL into pushHashTable without checking values. A first pass
     * counts channels, and a second walks each channel's items, storing keys such as channel<i>,
     * limit<i><n>, op<i><n>, lowerLimit<i><n> and upperOp<i><n>, plus the totals limitCount<i> and
     * rangeCount<i>; i counts channels from 1, and n counts limits or ranges within a channel from
     * 1.
     */
    public void parsePushURL(String SensorPushUrl)
    {

        int comma = -1;
        String channelUrl = SensorPushUrl;
        int noOfChannels = 0;
        boolean moreChannels = true;
        String nextChannel = null;
        String next = null;

        // Counts each occurrence of "channel" that has an '&' somewhere after it, cutting the
        // string after that '&' each time; an occurrence with no following '&' throws.
        // moreChannels stays true, so only the break ends the loop.
        do {
            comma = channelUrl.indexOf("channel");
            if (comma == -1)
            {
                nextChannel = null;
                break;
            }
            noOfChannels++;
            comma = channelUrl.indexOf(PARAMETER_DELIMITER, comma + 1);
            if (comma == -1)
            {
                throw new IllegalArgumentException("Invalid Push URL");
            }
            channelUrl = channelUrl.substring(comma + 1);
        } while (moreChannels != false);
        noOfPushChannels = noOfChannels;
        // The second pass restarts from the full URL.
        channelUrl = SensorPushUrl;
        for (int i = 1; i <= noOfChannels; i++)
        {
            int lcount = 1;
            int rcount = 1;
            int noOfLimits = 0;
            int noOfRange = 0;
            // N is the '=' after the first "channel" in what remains, and K is the '&' after that.
            // Example: for "channel=c1&limit=5&op=lt", channel1 gets "c1" and the rest becomes
            // "limit=5&op=lt".
            int N = channelUrl.indexOf(VALUE_DELIMITER, channelUrl.indexOf("channel"));
            int K = channelUrl.indexOf(PARAMETER_DELIMITER, N);
            pushHashTable.put("channel" + i + "", channelUrl.substring(N + 1, K));
            channelUrl = channelUrl.substring(K + 1);
            next = channelUrl.substring(0, channelUrl.indexOf(VALUE_DELIMITER));
            // Items are consumed while an '&' remains, and each key is the text before the first
            // '='; a final item with no '&' after it is read only as an op or upperOp inside the
            // branches.
            while(channelUrl.indexOf(PARAMETER_DELIMITER) != -1) {
                next = channelUrl.substring(0, channelUrl.indexOf(VALUE_DELIMITER));
                if (next.equalsIgnoreCase("limit")) {
                    // For channel 1's first limit the keys are "limit11" and "op11"; an op must
                    // follow every limit.
                    int Limit = channelUrl.indexOf(PARAMETER_DELIMITER);
                    int h = channelUrl.indexOf(VALUE_DELIMITER);
                    pushHashTable.put("limit" + i + "" + (lcount) + "",
                            channelUrl.substring(h + 1, Limit));
                    channelUrl = channelUrl.substring(Limit + 1);
                    next = channelUrl.substring(0, channelUrl.indexOf(VALUE_DELIMITER));
                    if (next.equalsIgnoreCase("op")) {
                        int op1 = channelUrl.indexOf(PARAMETER_DELIMITER);
                        // When op is the last item, its value runs to the end and channelUrl keeps
                        // no '&', which ends the while loop.
                        if (op1 != -1) {
                            int op2 = channelUrl.indexOf(VALUE_DELIMITER);
                            pushHashTable.put("op" + i + "" + (lcount) + "",
                                    channelUrl.substring(op2 + 1, op1));
                            channelUrl = channelUrl.substring(op1 + 1);
                        } else {
                            int op2 = channelUrl.indexOf(VALUE_DELIMITER);
                            pushHashTable.put("op" + i + "" + (lcount) + "",
                                    channelUrl.substring(op2 + 1));
                        }
                        lcount++;
                        noOfLimits++;
                        // limitCount<i> is rewritten after each limit, so it ends as the number of
                        // limit/op pairs in channel i.
                        pushHashTable.put("limitCount" + i + "", String.valueOf(noOfLimits));

                    } else
                        throw new IllegalArgumentException("Invalid Push URL");
                }
                else if (next.equalsIgnoreCase("LowerLimit")) {
                    // A range needs lowerLimit, lowerOp and upperLimit in that order, matched
                    // case-insensitively; the lowerOp value is taken up to the next '&', so it
                    // cannot be the last item.
                    int lowerLmt = channelUrl.indexOf(PARAMETER_DELIMITER);
                    int l = channelUrl.indexOf(VALUE_DELIMITER);
                    pushHashTable.put("lowerLimit" + i + "" + (rcount) + "",
                            channelUrl.substring(l + 1, lowerLmt));
                    next = channelUrl.substring(lowerLmt + 1);
                    int w = next.indexOf(VALUE_DELIMITER);
                    if (next.substring(0, w).equalsIgnoreCase("lowerOp")) {
                        int lowerOp1 = next.indexOf(PARAMETER_DELIMITER);
                        pushHashTable.put("lowerOp" + i + "" + (rcount) + "",
                                next.substring(w + 1, lowerOp1));
                        next = next.substring(lowerOp1 + 1);
                    } else
                        throw new IllegalArgumentException("Invalid Push URL");

                    int t = next.indexOf(VALUE_DELIMITER);
                    if (next.substring(0, t).equalsIgnoreCase("upperLimit")) {
                        int upperLmt = next.indexOf(PARAMETER_DELIMITER);
                        pushHashTable.put("upperLimit" + i + "" + (rcount) + "",
                                next.substring(t + 1, upperLmt));
                        channelUrl = next.substring(upperLmt + 1);
                        comma = channelUrl.indexOf(VALUE_DELIMITER);
                        next = channelUrl.substring(0, comma);
                        // upperOp is optional here: any other key stays at the head of channelUrl
                        // and is read by the next pass.
                        if (next.equalsIgnoreCase("upperOp")) {
                            int commas = channelUrl.indexOf(PARAMETER_DELIMITER);
                            int ops = channelUrl.indexOf(VALUE_DELIMITER);
                            if (commas == -1) {
                                pushHashTable.put("upperOp" + i + "" + (rcount) + "",
                                        channelUrl.substring(ops + 1));
                            } else {
                                pushHashTable.put("upperOp" + i + "" + (rcount) + "",
                                        channelUrl.substring(ops + 1, commas));
                                channelUrl = channelUrl.substring(commas + 1);
                            }
                        }
                    } else
                        throw new IllegalArgumentException("Invalid Push URL");
                    rcount++;
                    noOfRange++;
                    // rangeCount<i> likewise ends as the number of ranges in channel i.
                    pushHashTable.put("rangeCount" + i + "", String.valueOf(noOfRange));
                }
                else if (channelUrl.indexOf("channel=") != 0)
                    throw new IllegalArgumentException("Invalid Push URL");
                // Reaching the next "channel=" item ends this channel; any other unmatched key has
                // already thrown.
                if(channelUrl.indexOf("channel=") == 0)
                    break;
            }
        }
    }
    /**
     * Returns true when str contains none of the characters in symbolArray; an empty string
     * passes.
     */
    public boolean isAlphaNumStr(String str)
    {
        for(int i=0; i<symbolArray.length;i++)
            if(str.indexOf(symbolArray[i]) != -1)
                return false;
        return true;
    }

    /**
     * Case-sensitive membership test against eq, lt, le, ge, gt; a null argument gives false,
     * because equals(null) is false.
     */
    public boolean isLimitConditionOp(String str)
    {
        for(int i=0; i<limitConditionArray.length;i++)
        {
            if(limitConditionArray[i].equals(str))
                return true;
        }
        return false;
    }
    /**
     * Accepts only ge or gt, by exact match.
     */
    public boolean isRangeConditionLowerOp(String str)
    {
        for(int i=0; i<rangeConditionLowerOpArray.length;i++)
        {
            if(rangeConditionLowerOpArray[i].equals(str))
                return true;
        }
        return false;
    }
    /**
     * Accepts only le or lt, by exact match.
     */
    public boolean isRangeConditionUpperOp(String str)
    {
        for(int i=0; i<rangeConditionUpperOpArray.length;i++)
        {
            if(rangeConditionUpperOpArray[i].equals(str))
                return true;
        }
         return false;
    }

    /**
     * Checks a whole push URL and records what it reads. The header must start with "sensor:" and
     * may then hold contexttype=, model= and location= items, each at most once and in that order,
     * with values free of symbolArray characters. The query part is walked like parsePushURL, but
     * every operator is validated, empty limit values are rejected and upperOp is required. Any
     * violation throws IllegalArgumentException("Invalid Push URL").
     */
    public void validateSensorPushURL(String SensorPushUrl)
    {

        int comma = -1;
        String subStr = SensorPushUrl;
        int noOfChannels = 0;
        boolean moreChannels = true;
        String nextChannel = null;
        String next = null;
        comma = SensorPushUrl.indexOf("sensor:");
        if(comma != 0)
            throw new IllegalArgumentException("Invalid Push URL");

	    String URL = SensorPushUrl;
        // Each prefix that occurs anywhere in the remaining text must sit at its very start, so
        // items out of order throw. Example: "sensor:temp;model=m1?channel=c1&limit=5&op=lt"
        // stores quantity=temp and model=m1, skips contexttype= and location=, and leaves
        // "channel=c1&limit=5&op=lt".
        for( int i=0; i< sensorURLTokenArray.length;i++)
        {


            if(URL.indexOf(sensorURLTokenArray[i]) != -1)
            {
                if(URL.indexOf(sensorURLTokenArray[i]) == 0)
                {
                    URL = URL.substring(sensorURLTokenArray[i].length());
                    // A second copy of the same prefix later in the URL is rejected as a
                    // duplicate.
                    if(URL.indexOf(sensorURLTokenArray[i]) != -1)
                        throw new IllegalArgumentException("Invalid Push URL");
                    // The value ends at the first ';', or at '?' when no ';' remains, or at the
                    // end of the string.
                    int first =URL.indexOf(";");
                    if(first == -1)
                        first = URL.indexOf("?");
                    String value = null;
                    if(first != -1)
                     {
                    value = URL.substring(0,first);
                     }
                    else
                         value = URL;
                    if(!isAlphaNumStr(value))
                        throw new IllegalArgumentException("Invalid Push URL");
                        sensorURLHashTable.put(sensorURLActualTokenArray[i],value);
                    // A value that runs to the end means there is no query part, so the header
                    // loop stops.
                    if(first == -1)
                        break;
                    // Skips the value and the one delimiter after it, leaving the next item at the
                    // start.
                    URL = URL.substring(value.length()+1);


                }
                else
                    throw new IllegalArgumentException("Invalid Push URL");
            }
        }

        // subStr keeps the query start for the per-channel pass, while the channel count consumes
        // URL by the same rule as in parsePushURL.
        subStr= URL;
        do
        {
            comma = URL.indexOf("channel");
            if( (comma == -1))
            {
               nextChannel = null;
               break;
            }
            noOfChannels++;
            comma = URL.indexOf(PARAMETER_DELIMITER,comma+1);
            if(comma == -1)
                throw new IllegalArgumentException("Invalid Push URL");
			URL = URL.substring(comma+1);
        }
        while(moreChannels);
        noOfPushChannels = noOfChannels;
        for( int i=1;i<=noOfChannels;i++)
        {
            int lcount=1;
            int rcount=1;
            String Str=null;
            // Taking the first '=' and '&' expects subStr to begin with the channel item; the
            // inner loop leaves it at the next "channel=" before the next pass.
            int N=subStr.indexOf(VALUE_DELIMITER);
            int K=subStr.indexOf(PARAMETER_DELIMITER);
            Str = subStr.substring(N+1,K);
              if(!isAlphaNumStr(Str))
                throw new IllegalArgumentException("Invalid Push URL");
            // Hashtable.contains searches values, not keys, so a channel name equal to any value
            // already in pushHashTable, such as an earlier channel's name, is rejected.
            if(pushHashTable.contains(Str))
                throw new IllegalArgumentException("Invalid Push URL");
            pushHashTable.put("channel"+i+"",Str);
            subStr = subStr.substring(K+1);
            while(subStr.indexOf(PARAMETER_DELIMITER) != -1)
            {
              next =  subStr.substring(0,subStr.indexOf(VALUE_DELIMITER));
              if(next.equalsIgnoreCase("limit"))
              {
                  int Limit = subStr.indexOf(PARAMETER_DELIMITER);
                  int h = subStr.indexOf(VALUE_DELIMITER);
                  // Limit <= h+1 rejects an empty value, as in "limit=&op=lt", and a missing '&'
                  // rejects a limit that ends the URL.
                  if((Limit == -1) || (h == -1) ||  (Limit <= (h+1)))
                      throw new IllegalArgumentException("Invalid Push URL");
				  String limit = subStr.substring(h+1,Limit);
                  // Keys carry only lcount, which restarts at 1 for each channel.
                  pushHashTable.put("limit"+(lcount)+"",limit);
                  subStr = subStr.substring(Limit+1);
                  next = subStr.substring(0,subStr.indexOf(VALUE_DELIMITER));
                  if(next.equalsIgnoreCase("op"))
                  {
                    int op1 = subStr.indexOf(PARAMETER_DELIMITER);
                    if(op1 == -1)
                    {
                        int op2 = subStr.indexOf(VALUE_DELIMITER);
                        String op = subStr.substring(op2+1);
                        if(!isLimitConditionOp(op))
                           throw new IllegalArgumentException("Invalid Push URL");
                        pushHashTable.put("op"+(lcount)+"",op);
                    }
                    else
                    {
                        int op2 = subStr.indexOf(VALUE_DELIMITER);
                        String op = subStr.substring(op2+1,op1);
                        if(!isLimitConditionOp(op))
                           throw new IllegalArgumentException("Invalid Push URL");
                        pushHashTable.put("op"+(lcount)+"",op);
                       subStr = subStr.substring(op1+1);
                    }
                    lcount++;
                  }
                  else
                     throw new IllegalArgumentException("Invalid Push URL");
              }
               else if(next.equalsIgnoreCase("LowerLimit"))
               {
                    int lowerLmt = subStr.indexOf(PARAMETER_DELIMITER);
					int l = subStr.indexOf(VALUE_DELIMITER);
                    // Applies the same emptiness and position checks as for limit; the lowerOp
                    // value must then be ge or gt and be followed by '&', since an upperLimit has
                    // to come next.
                    if((lowerLmt == -1) || (l == -1) || (lowerLmt <= (l+1)))
                      throw new IllegalArgumentException("Invalid Push URL");
					String lowerLimit = subStr.substring(l+1,lowerLmt);
                    pushHashTable.put("lowerLimit"+(rcount)+"",lowerLimit);
                    next = subStr.substring(lowerLmt+1);
                    int w = next.indexOf(VALUE_DELIMITER);
                    if(next.substring(0,w).equalsIgnoreCase("lowerOp"))
                    {
                       int lowerOp1 = next.indexOf(PARAMETER_DELIMITER);
                       if((lowerOp1 == -1) || (w == -1) || (lowerOp1 <= (w+1)))
                       	  throw new IllegalArgumentException("Invalid Push URL");
					   String lowerOp = next.substring(w+1,lowerOp1);
                       if(!isRangeConditionLowerOp(lowerOp))
                           throw new IllegalArgumentException("Invalid Push URL");
                       pushHashTable.put("lowerOp"+(rcount)+"",lowerOp);
                       next = next.substring(lowerOp1+1);
                    }
                    else
                        throw new IllegalArgumentException("Invalid Push URL");

                     int t = next.indexOf(VALUE_DELIMITER);
                     if(next.substring(0,t).equalsIgnoreCase("upperLimit"))
					 {
						int upperLmt = next.indexOf(PARAMETER_DELIMITER);
						if((upperLmt == -1) || (t == -1) || (upperLmt <= (t+1)))
						  throw new IllegalArgumentException("Invalid Push URL");
						String upperLimit = next.substring(t+1,upperLmt);	
                        pushHashTable.put("upperLimit"+(rcount)+"",upperLimit);
                        subStr = next.substring(upperLmt+1);
                        comma=subStr.indexOf(VALUE_DELIMITER);
						next = subStr.substring(0,comma);
                        // Unlike in parsePushURL, an upperOp must follow upperLimit here, and its
                        // value must be le or lt; when it is the last item, subStr keeps no '&'
                        // and the while loop ends.
                        if(next.equalsIgnoreCase("upperOp"))
                        {
                            int commas = subStr.indexOf(PARAMETER_DELIMITER);
                            int ops = subStr.indexOf(VALUE_DELIMITER);
                            if(commas == -1)
                            {
                                String upperOp = subStr.substring(ops+1);
                        		if(!isRangeConditionUpperOp(upperOp))
                        		   throw new IllegalArgumentException("Invalid Push URL");
                                pushHashTable.put("upperOp"+(rcount)+"",upperOp);
                            }
                            else
                            {
                                String upperOp = subStr.substring(ops+1,commas);
                        		if(!isRangeConditionUpperOp(upperOp))
                        		   throw new IllegalArgumentException("Invalid Push URL");
                                pushHashTable.put("upperOp"+(rcount)+"",upperOp);
                                subStr = subStr.substring(commas+1);
                            }
                        }
                        else
                            throw new IllegalArgumentException("Invalid Push URL");
                    }
                    else
                        throw new IllegalArgumentException("Invalid Push URL");
                    rcount++;
                }
                else if(subStr.indexOf("channel=") != 0)
                    throw new IllegalArgumentException("Invalid Push URL");
                // A subStr starting with "channel=" hands over to the next outer pass, whose index
                // lookups expect exactly that.
                if(subStr.indexOf("channel=") == 0)
                    break;
            }
        }
    }
}
