/*
 * A stand-in for the app's bundled FFmpeg build (libffmpeg.so), which can't be had here.
 * It only hands on to Debian's FFmpeg libraries: it is linked against libavformat, libavcodec,
 * libswscale and libavutil and uses a symbol of each, so System.loadLibrary("ffmpeg") loads
 * FFmpeg. The decoding itself is in src/main/jni/ffmpeg-test-jni.c.
 */
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/avutil.h>
#include <libswscale/swscale.h>

/* The versions of the loaded libavformat, libavcodec, libswscale and libavutil. */
void ffmpeg_versions(unsigned int versions[4])
{
	versions[0] = avformat_version();
	versions[1] = avcodec_version();
	versions[2] = swscale_version();
	versions[3] = avutil_version();
}
