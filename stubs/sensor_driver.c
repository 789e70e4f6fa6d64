/*
 * Stand-in for the LG phone's sensor driver: the native methods of
 * com.lge.sensor and com.lge.sensor.control. It simulates the phone's one
 * accelerometer. Loaded with -agentpath, so that no Java file loads it.
 *
 * Readings are lines "x y z" (m/s^2), read from the file named by the system
 * property sensor.input, else from standard input, opened anew for each
 * connection. Each sample takes one sampling period and is the next reading;
 * a sample that doesn't wait for data (a listener's) repeats the last reading
 * while no new line has come. Once the input has ended, or while the sensor
 * is stopped, the last reading repeats. A reading outside a channel's current measurement range is
 * clipped to it, is not valid, and nGetData answers error -1.
 *
 * Condition push is supported, availability push is not. The system property
 * sensor.push stands in for the phone's application manager having started
 * the MIDlet on a condition push: "x 20 gt 15" for a limit condition (the
 * channel, the value that met it, the operator and the limit), or
 * "x -7 gt -10 lt -5" for a range condition (the channel, the value, the lower
 * operator and limit, the upper operator and limit). nGetPushData hands it to
 * ChannelImpl; with no property, or one it cannot read, it answers 0.
 */
#include <fcntl.h>
#include <jni.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <unistd.h>

#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_lge_sensor_##cls##_##name

#define SENSOR_ID 1
#define CHANNELS 3
#define RANGES 2
#define RATES 3
#define MAX_CONNECTIONS 64
#define ERROR_OUT_OF_RANGE -1

static const char *channelNames[CHANNELS] = { "x", "y", "z" };
static const double ranges[RANGES][3] = { { -200, 200, 0.1 }, { -20, 20, 0.01 } };
static const float rates[RATES] = { 25, 50, 100 };

/* the device's state, shared by all connections */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int currentRange[CHANNELS];
static float currentRate = 100;
static int stopped;

/* one open connection and its input */
struct connection {
	int instanceID;
	int input; /* -1 once it has ended */
	char buffer[1024];
	int length;
	double last[CHANNELS];
	pthread_mutex_t inputLock;
};
static struct connection connections[MAX_CONNECTIONS];
static int lastInstanceID;

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	int i;
	for (i = 0; i < MAX_CONNECTIONS; i++)
		pthread_mutex_init(&connections[i].inputLock, NULL);
	return 0;
}

static int channelIndex(JNIEnv *env, jstring name)
{
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	int i;
	for (i = 0; i < CHANNELS && strcmp(s, channelNames[i]) != 0; i++)
		;
	(*env)->ReleaseStringUTFChars(env, name, s);
	return i < CHANNELS ? i : -1;
}

static struct connection *findConnection(int instanceID)
{
	struct connection *c = &connections[instanceID % MAX_CONNECTIONS];
	return instanceID > 0 && c->instanceID == instanceID ? c : NULL;
}

static void setString(JNIEnv *env, jobject obj, const char *field, const char *value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
	(*env)->SetObjectField(env, obj, id, (*env)->NewStringUTF(env, value));
}

static void setInt(JNIEnv *env, jobject obj, const char *field, int value)
{
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "I"), value);
}

static void setBoolean(JNIEnv *env, jobject obj, const char *field, int value)
{
	(*env)->SetBooleanField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "Z"), value);
}

static jlong nowMillis(void)
{
	struct timeval now;
	gettimeofday(&now, NULL);
	return (jlong)now.tv_sec * 1000 + now.tv_usec / 1000;
}

static void setDouble(JNIEnv *env, jobject obj, const char *field, double value)
{
	(*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "D"), value);
}

/* the system property's value into text; 0 if it isn't set */
static int getProperty(JNIEnv *env, const char *name, char *text, size_t size)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, name));
	const char *chars;
	if (value == NULL)
		return 0;
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(text, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return 1;
}

/* SensorContainer: what the phone has */

FN(jint, SensorContainer, nSensorsCount)(JNIEnv *env, jclass cls)
{
	return 1;
}

FN(void, SensorContainer, nFillSensorInfo)(JNIEnv *env, jclass cls, jobjectArray infos)
{
	jobject info = (*env)->GetObjectArrayElement(env, infos, 0);
	jclass infoClass = (*env)->GetObjectClass(env, info);

	setInt(env, info, "sensorID", SENSOR_ID);
	setInt(env, info, "connectionType", 1); /* embedded */
	setString(env, info, "quantity", "acceleration");
	setString(env, info, "contextType", "user");
	setString(env, info, "sensorDescription", "Accelerometer of the phone, three axes");
	setString(env, info, "vendor", "LGE");
	setString(env, info, "version", "1.0");
	setBoolean(env, info, "prop_location", 0);
	setBoolean(env, info, "prop_longitude", 0);
	setBoolean(env, info, "prop_lattitude", 0);
	setBoolean(env, info, "prop_isControllable", 1);
	setBoolean(env, info, "prop_isReportingErrors", 1);
	setBoolean(env, info, "isConditionPushSupported", 1);
	setBoolean(env, info, "isAvailabilityPushSupported", 0);
	(*env)->SetByteField(env, info, (*env)->GetFieldID(env, infoClass, "supportedControls", "B"), 0x0F);
	(*env)->SetFloatField(env, info, (*env)->GetFieldID(env, infoClass, "maxSamplingRate", "F"), 100);
	setInt(env, info, "numberOfChannel", CHANNELS);
}

FN(void, SensorContainer, nFillChannelInfo)(JNIEnv *env, jclass cls, jint sensorID, jobjectArray channels)
{
	int i;
	for (i = 0; i < CHANNELS; i++) {
		jobject channel = (*env)->GetObjectArrayElement(env, channels, i);
		setString(env, channel, "channelName", channelNames[i]);
		setInt(env, channel, "channelDataType", 1); /* double */
		setInt(env, channel, "channelScale", 0);
		setString(env, channel, "unitSymbol", "m/s^2");
		setInt(env, channel, "numberOfMeasurementRange", RANGES);
	}
}

FN(void, SensorContainer, nFillMeasurementRange)(JNIEnv *env, jclass cls, jint sensorID, jstring channelName, jdoubleArray range)
{
	(*env)->SetDoubleArrayRegion(env, range, 0, RANGES * 3, &ranges[0][0]);
}

/* SensorInfoImpl and ChannelInfoImpl */

FN(jboolean, SensorInfoImpl, nIsAvailable)(JNIEnv *env, jclass cls, jint sensorID)
{
	return JNI_TRUE;
}

FN(jint, SensorInfoImpl, nGetMaxBufferSize)(JNIEnv *env, jclass cls, jint sensorID)
{
	return 256;
}

/* the resolution of the channel's current measurement range */
static float resolution(int channel)
{
	float value;
	pthread_mutex_lock(&lock);
	value = ranges[currentRange[channel]][2];
	pthread_mutex_unlock(&lock);
	return value;
}

FN(jfloat, ChannelInfoImpl, nGetAccuracy)(JNIEnv *env, jobject self, jint sensorID, jstring channelName)
{
	int i = channelIndex(env, channelName);
	return i < 0 ? 0 : resolution(i);
}

/* SensorConnectionImpl */

FN(jint, SensorConnectionImpl, nOpenSensorConnection)(JNIEnv *env, jobject self, jint sensorID)
{
	char file[4096];
	int input = 0; /* standard input */
	struct connection *c;
	int id;

	if (sensorID != SENSOR_ID)
		return -1;
	if (getProperty(env, "sensor.input", file, sizeof file)) {
		input = open(file, O_RDONLY);
		if (input < 0)
			return -1;
	}
	pthread_mutex_lock(&lock);
	id = ++lastInstanceID;
	c = &connections[id % MAX_CONNECTIONS];
	pthread_mutex_unlock(&lock);

	pthread_mutex_lock(&c->inputLock);
	if (c->input > 0)
		close(c->input);
	c->input = input;
	c->length = 0;
	memset(c->last, 0, sizeof c->last);
	c->instanceID = id;
	pthread_mutex_unlock(&c->inputLock);
	return id;
}

FN(jboolean, SensorConnectionImpl, nCloseSensorConnection)(JNIEnv *env, jobject self, jint sensorID, jint instanceID)
{
	struct connection *c = findConnection(instanceID);
	if (c == NULL)
		return JNI_FALSE;
	c->instanceID = 0;
	return JNI_TRUE;
}

FN(jint, SensorConnectionImpl, nGetNumberOfSupportedErrorCodes)(JNIEnv *env, jclass cls, jint sensorID)
{
	return 1;
}

FN(void, SensorConnectionImpl, nGetErrorCodes)(JNIEnv *env, jclass cls, jint sensorID, jintArray codes, jobjectArray texts)
{
	jint code = ERROR_OUT_OF_RANGE;
	(*env)->SetIntArrayRegion(env, codes, 0, 1, &code);
	(*env)->SetObjectArrayElement(env, texts, 0, (*env)->NewStringUTF(env, "Reading out of measurement range"));
}

/*
 * The next reading of the connection's input into c->last: none while stopped
 * or once the input has ended, and none without waiting while no line has come.
 */
static void nextReading(struct connection *c, int wait)
{
	double v[CHANNELS];
	int isStopped;

	pthread_mutex_lock(&lock);
	isStopped = stopped;
	pthread_mutex_unlock(&lock);
	while (!isStopped) {
		char *end = memchr(c->buffer, '\n', c->length);
		struct pollfd ready = { c->input, POLLIN, 0 };
		int n;
		if (end != NULL) {
			int found;
			*end = 0;
			found = sscanf(c->buffer, "%lf %lf %lf", &v[0], &v[1], &v[2]) == CHANNELS;
			c->length -= end + 1 - c->buffer;
			memmove(c->buffer, end + 1, c->length);
			if (found) {
				memcpy(c->last, v, sizeof v);
				return;
			}
			continue;
		}
		if (c->input < 0)
			return;
		if (!wait && poll(&ready, 1, 0) == 0)
			return;
		if (c->length == sizeof c->buffer)
			c->length = 0; /* a line too long to be a reading */
		n = read(c->input, c->buffer + c->length, sizeof c->buffer - c->length);
		if (n > 0) {
			c->length += n;
		} else {
			if (c->input > 0)
				close(c->input);
			c->input = -1;
			if (c->length > 0)
				c->buffer[c->length++] = '\n'; /* the last line */
		}
	}
}

static void putArray(JNIEnv *env, jobject data, const char *field, const char *sig, int n, const void *values)
{
	jarray array = (*env)->GetObjectField(env, data, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, data), field, sig));
	if (array == NULL)
		return;
	switch (sig[1]) {
	case 'D': (*env)->SetDoubleArrayRegion(env, array, 0, n, values); break;
	case 'J': (*env)->SetLongArrayRegion(env, array, 0, n, values); break;
	case 'F': (*env)->SetFloatArrayRegion(env, array, 0, n, values); break;
	case 'Z': (*env)->SetBooleanArrayRegion(env, array, 0, n, values); break;
	}
}

FN(jint, SensorConnectionImpl, nGetData)(JNIEnv *env, jobject self, jint sensorID, jint instanceID,
		jobjectArray channelName, jintArray dataTypes, jobjectArray dataArray, jint bufferSize,
		jboolean waitForData, jboolean reportErrors, jlong period,
		jboolean isTimeStampRequired, jboolean isMsgIdRequired, jboolean isCmdIdRequired)
{
	int n = bufferSize > 0 ? bufferSize : 0;
	int count = (*env)->GetArrayLength(env, dataArray);
	double *values = calloc((size_t)CHANNELS * n + 1, sizeof(double));
	jlong *timestamps = calloc(n + 1, sizeof(jlong));
	jboolean *validity = calloc((size_t)CHANNELS * n + 1, sizeof(jboolean));
	float uncertainty[CHANNELS];
	double range[CHANNELS][3];
	int result = 0, i, s;

	for (s = 0; s < n; s++) {
		struct connection *c;
		float rate;

		pthread_mutex_lock(&lock);
		rate = currentRate;
		pthread_mutex_unlock(&lock);
		usleep((useconds_t)(1000000 / rate));

		c = findConnection(instanceID);
		if (c != NULL) {
			pthread_mutex_lock(&c->inputLock);
			nextReading(c, waitForData);
			for (i = 0; i < CHANNELS; i++)
				values[i * n + s] = c->last[i];
			pthread_mutex_unlock(&c->inputLock);
		}
		timestamps[s] = nowMillis();

		pthread_mutex_lock(&lock);
		for (i = 0; i < CHANNELS; i++)
			memcpy(range[i], ranges[currentRange[i]], sizeof range[i]);
		pthread_mutex_unlock(&lock);
		for (i = 0; i < CHANNELS; i++) {
			double *v = &values[i * n + s];
			validity[i * n + s] = *v >= range[i][0] && *v <= range[i][1];
			if (!validity[i * n + s]) {
				*v = *v < range[i][0] ? range[i][0] : range[i][1];
				result = ERROR_OUT_OF_RANGE;
			}
			uncertainty[i] = (float)range[i][2];
		}
	}

	for (i = 0; i < count; i++) {
		jobject data = (*env)->GetObjectArrayElement(env, dataArray, i);
		int ch = channelIndex(env, (*env)->GetObjectArrayElement(env, channelName, i));
		float *u = calloc(n + 1, sizeof(float));
		if (ch < 0) {
			free(u);
			continue;
		}
		for (s = 0; s < n; s++)
			u[s] = uncertainty[ch];
		putArray(env, data, "doubleValues", "[D", n, &values[ch * n]);
		putArray(env, data, "timestamp", "[J", n, timestamps);
		putArray(env, data, "uncertainty", "[F", n, u);
		putArray(env, data, "validity", "[Z", n, &validity[ch * n]);
		free(u);
	}
	free(values);
	free(timestamps);
	free(validity);
	return result;
}

/* ChannelImpl: the condition push that started the MIDlet, from sensor.push */

FN(jint, ChannelImpl, nGetPushData)(JNIEnv *env, jobject self, jobject push, jint sensorID, jint instanceID)
{
	char text[256], channel[16], op[2][8];
	double value, limit[2];
	int fields, used = 0, ch;

	if (!getProperty(env, "sensor.push", text, sizeof text))
		return 0;
	fields = sscanf(text, "%15s %lf %7s %lf %n%7s %lf %n", channel, &value, op[0], &limit[0], &used, op[1], &limit[1], &used);
	if ((fields != 4 && fields != 6) || text[used] != 0 || (ch = channelIndex(env, (*env)->NewStringUTF(env, channel))) < 0)
		return 0;
	setInt(env, push, "pushType", 0xF7); /* condition based */
	setInt(env, push, "sensorID", SENSOR_ID);
	setString(env, push, "channelName", channel);
	setInt(env, push, "channelDataType", 1); /* double */
	setDouble(env, push, "doubleValue", value);
	(*env)->SetLongField(env, push, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, push), "timeStamp", "J"),
			nowMillis());
	(*env)->SetFloatField(env, push, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, push), "uncertainty", "F"), resolution(ch));
	setBoolean(env, push, "validity", 1);
	if (fields == 4) {
		setInt(env, push, "conditionType", 0); /* limit */
		setDouble(env, push, "limitValue", limit[0]);
		setString(env, push, "limitOperand", op[0]);
	} else {
		setInt(env, push, "conditionType", 1); /* range */
		setDouble(env, push, "rangeLowerLimit", limit[0]);
		setString(env, push, "rangeLowerOperand", op[0]);
		setDouble(env, push, "rangeUpperLimit", limit[1]);
		setString(env, push, "rangeUpperOperand", op[1]);
	}
	return 1; /* PUSH_DATA_SUCCESS */
}

/* SensorMonitor: the sensor stays available */

FN(jint, SensorMonitor, nInitializeSensorMonitor)(JNIEnv *env, jobject self)
{
	return 1;
}

FN(jint, SensorMonitor, ngetSensorStatus)(JNIEnv *env, jclass cls, jint sensorID)
{
	return 1; /* available */
}

FN(void, SensorMonitor, nregisterSensorListeners)(JNIEnv *env, jclass cls, jintArray sensorIDs, jintArray sensorStatus, jint monitorID)
{
	int n = (*env)->GetArrayLength(env, sensorStatus), i;
	jint noChange = 2;
	sleep(1);
	for (i = 0; i < n; i++)
		(*env)->SetIntArrayRegion(env, sensorStatus, i, 1, &noChange);
}

FN(void, SensorMonitor, nFinalize)(JNIEnv *env, jobject self)
{
}

/* The controls */

FN(void, control_MeasurementRangeControlImpl, ngetMeasurementRange)(JNIEnv *env, jobject self, jint sensorID, jint instanceID, jstring channelName, jdoubleArray range)
{
	int i = channelIndex(env, channelName);
	double current[3];
	if (i < 0)
		return;
	pthread_mutex_lock(&lock);
	memcpy(current, ranges[currentRange[i]], sizeof current);
	pthread_mutex_unlock(&lock);
	(*env)->SetDoubleArrayRegion(env, range, 0, 3, current);
}

FN(jboolean, control_MeasurementRangeControlImpl, nsetMeasurementRange)(JNIEnv *env, jobject self, jint sensorID, jint instanceID, jstring channelName,
		jdouble smallest, jdouble largest, jdouble resolution)
{
	int i = channelIndex(env, channelName), r;
	for (r = 0; r < RANGES; r++) {
		if (i >= 0 && ranges[r][0] == smallest && ranges[r][1] == largest && ranges[r][2] == resolution) {
			pthread_mutex_lock(&lock);
			currentRange[i] = r;
			pthread_mutex_unlock(&lock);
			return JNI_TRUE;
		}
	}
	return JNI_FALSE;
}

FN(jint, control_SampleRateControlImpl, ngetNumSampleRates)(JNIEnv *env, jobject self, jint sensorID)
{
	return RATES;
}

FN(void, control_SampleRateControlImpl, ngetSampleRates)(JNIEnv *env, jobject self, jint sensorID, jfloatArray sampleRates)
{
	(*env)->SetFloatArrayRegion(env, sampleRates, 0, RATES, rates);
}

FN(jfloat, control_SampleRateControlImpl, ngetSampleRate)(JNIEnv *env, jobject self, jint sensorID, jint instanceID)
{
	float rate;
	pthread_mutex_lock(&lock);
	rate = currentRate;
	pthread_mutex_unlock(&lock);
	return rate;
}

FN(jboolean, control_SampleRateControlImpl, nsetSampleRate)(JNIEnv *env, jobject self, jint sensorID, jint instanceID, jfloat rate)
{
	int r;
	for (r = 0; r < RATES; r++) {
		if (rates[r] == rate) {
			pthread_mutex_lock(&lock);
			currentRate = rate;
			pthread_mutex_unlock(&lock);
			return JNI_TRUE;
		}
	}
	return JNI_FALSE;
}

static void setStopped(int value)
{
	pthread_mutex_lock(&lock);
	stopped = value;
	pthread_mutex_unlock(&lock);
}

FN(void, control_StartControlImpl, nStartExecute)(JNIEnv *env, jobject self, jint instanceID)
{
	setStopped(0);
}

FN(void, control_StopControlImpl, nStopExecute)(JNIEnv *env, jobject self, jint instanceID)
{
	setStopped(1);
}
