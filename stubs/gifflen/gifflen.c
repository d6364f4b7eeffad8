/*
 * gifflen.c - a stand-in for the gifflen GIF encoder library that the app bundles, which can't be
 * had here. It implements the natives declared on com.xiao.ffmpeg.GifExporter and does the real
 * encoding with Debian's giflib (libgif-dev, giflib 5.2.1):
 *   nativeInit     opens the file and writes a looping GIF89a header of the given size,
 *   nativeAddFrame quantizes one frame of ARGB pixels to a 256-colour palette (GifQuantizeBuffer)
 *                  and writes it with its delay (graphics control block) and its own colour map,
 *   nativeClose    ends the file.
 * Built as libgifflen.so: gcc -shared -fPIC -I<jdk>/include -I<jdk>/include/linux gifflen.c -lgif
 */

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <gif_lib.h>

/* One GIF being written; the Java side holds its address as a long. */
typedef struct {
	GifFileType *gif;
	int width;
	int height;
	int delay; /* hundredths of a second */
} GifWriter;

/* long nativeInit(String path, int width, int height, int delay): 0 when the file can't be started */
JNIEXPORT jlong JNICALL Java_com_xiao_ffmpeg_GifExporter_nativeInit(JNIEnv *env, jobject thiz,
		jstring path, jint width, jint height, jint delay)
{
	const char *fileName = (*env)->GetStringUTFChars(env, path, NULL);
	int error = 0;
	GifFileType *gif = EGifOpenFileName(fileName, false, &error);
	(*env)->ReleaseStringUTFChars(env, path, fileName);
	if (gif == NULL)
		return 0;

	EGifSetGifVersion(gif, true);
	/* No global colour map: every frame carries its own palette. */
	if (EGifPutScreenDesc(gif, width, height, 8, 0, NULL) == GIF_ERROR) {
		EGifCloseFile(gif, &error);
		return 0;
	}

	/* NETSCAPE2.0 application extension: loop forever (count 0). */
	static const GifByteType loop[3] = { 1, 0, 0 };
	if (EGifPutExtensionLeader(gif, APPLICATION_EXT_FUNC_CODE) == GIF_ERROR
			|| EGifPutExtensionBlock(gif, 11, "NETSCAPE2.0") == GIF_ERROR
			|| EGifPutExtensionBlock(gif, 3, loop) == GIF_ERROR
			|| EGifPutExtensionTrailer(gif) == GIF_ERROR) {
		EGifCloseFile(gif, &error);
		return 0;
	}

	GifWriter *writer = malloc(sizeof(GifWriter));
	writer->gif = gif;
	writer->width = width;
	writer->height = height;
	writer->delay = delay;
	return (jlong) (intptr_t) writer;
}

/* boolean nativeAddFrame(long gif, int[] pixels): pixels are width x height ARGB ints, row by row */
JNIEXPORT jboolean JNICALL Java_com_xiao_ffmpeg_GifExporter_nativeAddFrame(JNIEnv *env,
		jobject thiz, jlong handle, jintArray pixels)
{
	GifWriter *writer = (GifWriter *) (intptr_t) handle;
	int count = writer->width * writer->height;
	GifByteType *red = malloc(count);
	GifByteType *green = malloc(count);
	GifByteType *blue = malloc(count);
	GifByteType *indexes = malloc(count);
	ColorMapObject *colorMap = GifMakeMapObject(256, NULL);
	int colorMapSize = 256;
	jboolean ok = JNI_FALSE;

	jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
	for (int i = 0; i < count; i++) {
		uint32_t p = (uint32_t) argb[i];
		red[i] = (p >> 16) & 0xff;
		green[i] = (p >> 8) & 0xff;
		blue[i] = p & 0xff;
	}
	(*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);

	if (GifQuantizeBuffer(writer->width, writer->height, &colorMapSize, red, green, blue,
			indexes, colorMap->Colors) == GIF_OK) {
		/* The quantizer keeps 5 bits a channel (0..248): stretch the palette back to 0..255 so
		 * white stays white. */
		for (int i = 0; i < colorMapSize; i++) {
			colorMap->Colors[i].Red = colorMap->Colors[i].Red * 255 / 248;
			colorMap->Colors[i].Green = colorMap->Colors[i].Green * 255 / 248;
			colorMap->Colors[i].Blue = colorMap->Colors[i].Blue * 255 / 248;
		}
		GraphicsControlBlock gcb;
		GifByteType extension[4];
		gcb.DisposalMode = DISPOSE_DO_NOT;
		gcb.UserInputFlag = false;
		gcb.DelayTime = writer->delay;
		gcb.TransparentColor = NO_TRANSPARENT_COLOR;
		size_t length = EGifGCBToExtension(&gcb, extension);

		if (EGifPutExtension(writer->gif, GRAPHICS_EXT_FUNC_CODE, length, extension) != GIF_ERROR
				&& EGifPutImageDesc(writer->gif, 0, 0, writer->width, writer->height, false,
						colorMap) != GIF_ERROR) {
			ok = JNI_TRUE;
			for (int y = 0; y < writer->height && ok; y++) {
				if (EGifPutLine(writer->gif, indexes + y * writer->width, writer->width)
						== GIF_ERROR)
					ok = JNI_FALSE;
			}
		}
	}

	GifFreeMapObject(colorMap);
	free(red);
	free(green);
	free(blue);
	free(indexes);
	return ok;
}

/* boolean nativeClose(long gif): writes the trailer and frees the writer */
JNIEXPORT jboolean JNICALL Java_com_xiao_ffmpeg_GifExporter_nativeClose(JNIEnv *env, jobject thiz,
		jlong handle)
{
	GifWriter *writer = (GifWriter *) (intptr_t) handle;
	int error = 0;
	int result = EGifCloseFile(writer->gif, &error);
	free(writer);
	return result == GIF_OK ? JNI_TRUE : JNI_FALSE;
}
