/*
 * Album subtype that adds no fields or methods of its own.
 */
package com.xiao.ffmpeg.imagescan;

public class AlbumItem extends Album
{
}
