/*
 * ffmpeg-test-jni.c: the video decoder behind MYH264View and Project.nativeSetQT, on FFmpeg
 * (libavformat, libavcodec, libswscale, libavutil).
 *
 * naInit/naGetVideoResolution/naGetVideoDuration/naClose read a file's first video stream.
 * naExportVideoToBMP plays the view's videoPath on the calling (player) thread: it decodes frame
 * after frame, converts each to videoWidth x videoHeight in the format set by nativeSetQT
 * (ARGB_8888_FORMAT, the byte order of an ARGB_8888 bitmap, or RGB565LE for RGB_565) and hands
 * it to the view's callPixel(byte[]), at most one frame every 40 ms. nativePause, nativeStop and
 * nativeSeek come from other threads and act on that loop through the state below. At the end of
 * the file the loop calls the view's jniStopCall() and returns.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <time.h>
#include <unistd.h>

#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/mathematics.h>
#include <libswscale/swscale.h>

#define FRAME_MS 40

/* An ARGB_8888 bitmap's bytes as copyPixelsFromBuffer reads them: R,G,B,A in Android's Skia,
 * B,G,R,A in the desktop Skia of Robolectric's native graphics. */
#ifdef __ANDROID__
#define ARGB_8888_FORMAT AV_PIX_FMT_RGBA
#else
#define ARGB_8888_FORMAT AV_PIX_FMT_BGRA
#endif

/* true: 4 bytes a pixel (ARGB_8888_FORMAT), false: 2 bytes a pixel (RGB565LE) */
static volatile int quality = 0;

/* the file opened by naInit */
static AVFormatContext *infoFormat = NULL;
static int infoStream = -1;

/* playback control, shared by the player thread and the callers of pause/stop/seek */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cond = PTHREAD_COND_INITIALIZER;
static volatile int paused = 0;
static volatile int stopped = 0;
static volatile int seekMs = -1;

typedef struct {
	AVFormatContext *format;
	AVCodecContext *codec;
	int stream;
} Decoder;

static int firstVideoStream(AVFormatContext *format)
{
	unsigned int i;
	for (i = 0; i < format->nb_streams; i++) {
		if (format->streams[i]->codecpar->codec_type == AVMEDIA_TYPE_VIDEO)
			return i;
	}
	return -1;
}

/* Opens path and finds its first video stream; returns that stream's index or -1. */
static int openFormat(JNIEnv *env, jstring path, AVFormatContext **format)
{
	const char *cpath;
	int ret, stream;

	*format = NULL;
	if (path == NULL)
		return -1;
	cpath = (*env)->GetStringUTFChars(env, path, NULL);
	if (cpath == NULL)
		return -1;
	ret = avformat_open_input(format, cpath, NULL, NULL);
	(*env)->ReleaseStringUTFChars(env, path, cpath);
	if (ret < 0) {
		av_log(NULL, AV_LOG_ERROR, "ffmpeg-test-jni: cannot open the video: %s\n", av_err2str(ret));
		*format = NULL;
		return -1;
	}
	if (avformat_find_stream_info(*format, NULL) < 0
			|| (stream = firstVideoStream(*format)) < 0) {
		av_log(NULL, AV_LOG_ERROR, "ffmpeg-test-jni: no video stream\n");
		avformat_close_input(format);
		return -1;
	}
	return stream;
}

static void closeDecoder(Decoder *d)
{
	avcodec_free_context(&d->codec);
	avformat_close_input(&d->format);
}

static int openDecoder(JNIEnv *env, jstring path, Decoder *d)
{
	const AVCodec *codec;
	AVCodecParameters *par;

	d->codec = NULL;
	d->stream = openFormat(env, path, &d->format);
	if (d->stream < 0)
		return -1;
	par = d->format->streams[d->stream]->codecpar;
	codec = avcodec_find_decoder(par->codec_id);
	if (codec == NULL || (d->codec = avcodec_alloc_context3(codec)) == NULL
			|| avcodec_parameters_to_context(d->codec, par) < 0
			|| avcodec_open2(d->codec, codec, NULL) < 0) {
		av_log(NULL, AV_LOG_ERROR, "ffmpeg-test-jni: cannot open the video decoder\n");
		closeDecoder(d);
		return -1;
	}
	return 0;
}

/* Moves to the last key frame at or before ms; the caller skips frames until ms. */
static void seekDecoder(Decoder *d, int ms)
{
	AVStream *st = d->format->streams[d->stream];
	int64_t ts = av_rescale_q(ms, (AVRational){1, 1000}, st->time_base);

	if (st->start_time != AV_NOPTS_VALUE)
		ts += st->start_time;
	av_seek_frame(d->format, d->stream, ts, AVSEEK_FLAG_BACKWARD);
	avcodec_flush_buffers(d->codec);
}

/* A frame's time in ms from the stream start, or -1 if it has none. */
static int64_t frameMs(Decoder *d, AVFrame *frame)
{
	AVStream *st = d->format->streams[d->stream];
	int64_t pts = frame->best_effort_timestamp;

	if (pts == AV_NOPTS_VALUE)
		return -1;
	if (st->start_time != AV_NOPTS_VALUE)
		pts -= st->start_time;
	return av_rescale_q(pts, st->time_base, (AVRational){1, 1000});
}

/* Decodes the next frame: 0, AVERROR_EOF at the end, or another error. */
static int nextFrame(Decoder *d, AVPacket *packet, AVFrame *frame)
{
	int ret;

	for (;;) {
		ret = avcodec_receive_frame(d->codec, frame);
		if (ret != AVERROR(EAGAIN))
			return ret;
		if (av_read_frame(d->format, packet) < 0) {
			/* end of the file: drain the frames the decoder still holds */
			ret = avcodec_send_packet(d->codec, NULL);
			if (ret < 0 && ret != AVERROR_EOF)
				return ret;
			continue;
		}
		if (packet->stream_index == d->stream)
			avcodec_send_packet(d->codec, packet);
		av_packet_unref(packet);
	}
}

static int64_t nowMs(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (int64_t) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void resetControl(void)
{
	pthread_mutex_lock(&lock);
	paused = 0;
	stopped = 0;
	seekMs = -1;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_xiao_ffmpeg_Project_nativeSetQT(JNIEnv *env, jobject thiz,
		jboolean b)
{
	quality = b ? 1 : 0;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_xiao_ffmpeg_MYH264View_naClose(JNIEnv *env, jclass cls)
{
	avformat_close_input(&infoFormat);
	infoStream = -1;
}

JNIEXPORT void JNICALL Java_com_xiao_ffmpeg_MYH264View_naInit(JNIEnv *env, jclass cls,
		jstring filename)
{
	Java_com_xiao_ffmpeg_MYH264View_naClose(env, cls);
	/* a new video: drop a stop or pause left from the last one */
	resetControl();
	infoStream = openFormat(env, filename, &infoFormat);
}

JNIEXPORT jintArray JNICALL Java_com_xiao_ffmpeg_MYH264View_naGetVideoResolution(JNIEnv *env,
		jclass cls)
{
	jint size[2] = {0, 0};
	jintArray result;

	if (infoFormat != NULL) {
		size[0] = infoFormat->streams[infoStream]->codecpar->width;
		size[1] = infoFormat->streams[infoStream]->codecpar->height;
	}
	result = (*env)->NewIntArray(env, 2);
	if (result != NULL)
		(*env)->SetIntArrayRegion(env, result, 0, 2, size);
	return result;
}

/* The duration in microseconds, 0 if unknown. */
JNIEXPORT jint JNICALL Java_com_xiao_ffmpeg_MYH264View_naGetVideoDuration(JNIEnv *env, jclass cls)
{
	int64_t us = 0;

	if (infoFormat == NULL)
		return 0;
	if (infoFormat->duration != AV_NOPTS_VALUE) {
		us = infoFormat->duration;
	} else {
		AVStream *st = infoFormat->streams[infoStream];
		if (st->duration != AV_NOPTS_VALUE)
			us = av_rescale_q(st->duration, st->time_base, AV_TIME_BASE_Q);
	}
	return us > INT32_MAX ? INT32_MAX : (jint) us;
}

JNIEXPORT jboolean JNICALL Java_com_xiao_ffmpeg_MYH264View_nativePause(JNIEnv *env, jobject thiz,
		jboolean pause)
{
	pthread_mutex_lock(&lock);
	paused = pause ? 1 : 0;
	pthread_cond_broadcast(&cond);
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_xiao_ffmpeg_MYH264View_nativeStop(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	stopped = 1;
	pthread_cond_broadcast(&cond);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_xiao_ffmpeg_MYH264View_nativeSeek(JNIEnv *env, jobject thiz,
		jint position)
{
	pthread_mutex_lock(&lock);
	seekMs = position < 0 ? 0 : position;
	pthread_cond_broadcast(&cond);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_xiao_ffmpeg_MYH264View_naExportVideoToBMP(JNIEnv *env,
		jobject thiz, jint ms)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID callPixel = (*env)->GetMethodID(env, cls, "callPixel", "([B)V");
	jmethodID jniStopCall = (*env)->GetMethodID(env, cls, "jniStopCall", "()V");
	jfieldID pathId = (*env)->GetFieldID(env, cls, "videoPath", "Ljava/lang/String;");
	jfieldID widthId = (*env)->GetStaticFieldID(env, cls, "videoWidth", "I");
	jfieldID heightId = (*env)->GetStaticFieldID(env, cls, "videoHeight", "I");
	Decoder d;
	AVPacket *packet = NULL;
	AVFrame *frame = NULL;
	struct SwsContext *sws = NULL;
	jbyteArray pixels = NULL;
	uint8_t *buffer = NULL;
	enum AVPixelFormat format;
	int width, height, bytes, ret, seek, stop;
	int ended = 0;
	int64_t skipMs = ms > 0 ? ms : -1;
	int64_t last = 0, t;

	if (callPixel == NULL || jniStopCall == NULL || pathId == NULL || widthId == NULL
			|| heightId == NULL) {
		resetControl();
		return;
	}
	width = (*env)->GetStaticIntField(env, cls, widthId);
	height = (*env)->GetStaticIntField(env, cls, heightId);
	format = quality ? ARGB_8888_FORMAT : AV_PIX_FMT_RGB565LE;
	bytes = width * height * (quality ? 4 : 2);
	if (width <= 0 || height <= 0
			|| openDecoder(env, (*env)->GetObjectField(env, thiz, pathId), &d) < 0) {
		resetControl();
		return;
	}
	packet = av_packet_alloc();
	frame = av_frame_alloc();
	buffer = av_malloc(bytes);
	pixels = (*env)->NewByteArray(env, bytes);
	if (packet == NULL || frame == NULL || buffer == NULL || pixels == NULL)
		goto done;
	if (ms > 0)
		seekDecoder(&d, ms);

	for (;;) {
		ret = nextFrame(&d, packet, frame);
		if (ret < 0) {
			ended = 1;
			break;
		}

		/* wait while paused; a stop or a seek asked meanwhile is taken here */
		pthread_mutex_lock(&lock);
		while (paused && !stopped)
			pthread_cond_wait(&cond, &lock);
		stop = stopped;
		seek = seekMs;
		seekMs = -1;
		pthread_mutex_unlock(&lock);
		if (stop)
			break;
		if (seek >= 0) {
			av_frame_unref(frame);
			seekDecoder(&d, seek);
			skipMs = seek;
			continue;
		}
		t = frameMs(&d, frame);
		if (skipMs >= 0 && t >= 0 && t < skipMs) {
			av_frame_unref(frame);
			continue;
		}
		skipMs = -1;

		sws = sws_getCachedContext(sws, frame->width, frame->height, frame->format,
				width, height, format, SWS_BILINEAR, NULL, NULL, NULL);
		if (sws == NULL) {
			ended = 1;
			break;
		}
		{
			uint8_t *dst[4] = {buffer, NULL, NULL, NULL};
			int dstStride[4] = {width * (quality ? 4 : 2), 0, 0, 0};
			sws_scale(sws, (const uint8_t * const *) frame->data, frame->linesize, 0,
					frame->height, dst, dstStride);
		}
		av_frame_unref(frame);
		(*env)->SetByteArrayRegion(env, pixels, 0, bytes, (const jbyte *) buffer);

		t = nowMs() - last;
		if (last != 0 && t < FRAME_MS)
			usleep((FRAME_MS - t) * 1000);
		last = nowMs();
		(*env)->CallVoidMethod(env, thiz, callPixel, pixels);
		if ((*env)->ExceptionCheck(env))
			break;
	}

done:
	sws_freeContext(sws);
	av_free(buffer);
	av_frame_free(&frame);
	av_packet_free(&packet);
	closeDecoder(&d);
	if (pixels != NULL)
		(*env)->DeleteLocalRef(env, pixels);
	resetControl();
	if (ended)
		(*env)->CallVoidMethod(env, thiz, jniStopCall);
}
