package com.xiao.util;

import java.util.Arrays;
import java.util.Random;

/**
 * Pixel filters on packed ARGB ints laid out row by row with stride width. Each filter returns a
 * new array of the same size and leaves its input untouched; every output pixel keeps the alpha of
 * the input pixel at the same place.
 */
public class ImageUtilEngine {

	public ImageUtilEngine() {
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	/** Alpha from the given pixel, colour channels clamped to 0..255. */
	private static int pack(int pixel, int r, int g, int b) {
		// Alpha is copied unchanged from the given pixel; out-of-range channels are clamped rather
		// than spilling into neighbours.
		return (pixel & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	/** Luma 0..255 with weights 0.30, 0.59, 0.11 (77, 150, 29 out of 256). */
	private static int luma(int pixel) {
		// The weights sum to 256, so white gives exactly 255 and black 0.
		return (((pixel >> 16) & 0xff) * 77 + ((pixel >> 8) & 0xff) * 150 + (pixel & 0xff) * 29) >> 8;
	}

	/** Black and white: luma 128 and above becomes white, the rest black. */
	public static int[] toHeibai(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int i = 0; i < out.length; i++) {
			int v = luma(pixels[i]) >= 128 ? 255 : 0;
			out[i] = pack(pixels[i], v, v, v);
		}
		return out;
	}

	/** Greyscale: every channel set to the pixel's luma. */
	public static int[] toGray(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int i = 0; i < out.length; i++) {
			int v = luma(pixels[i]);
			out[i] = pack(pixels[i], v, v, v);
		}
		return out;
	}

	/** Negative: every colour channel c becomes 255 - c. */
	public static int[] toDipian(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int i = 0; i < out.length; i++) {
			// XOR flips only the three colour bytes, which equals 255 - c per channel.
			out[i] = pixels[i] ^ 0x00ffffff;
		}
		return out;
	}

	/**
	 * Oil painting: within the (2 radius + 1) square around each pixel, pixels are sorted by luma
	 * into bins of width 256 / (levels * 8) (levels 3 gives 24 bins of about 11), and the pixel
	 * takes the mean colour of the fullest bin. The window slides along each row, so the cost per
	 * pixel grows with radius, not with its square.
	 */
	public static int[] toOil(int[] pixels, int width, int height, int radius, int levels) {
		int bins = levels * 8;
		int[] out = new int[width * height];
		int[] count = new int[bins];
		int[] sumR = new int[bins];
		int[] sumG = new int[bins];
		int[] sumB = new int[bins];
		int[] binOf = new int[width * height];
		for (int i = 0; i < binOf.length; i++) {
			// luma * bins >> 8 lies in 0..bins-1; luma 255 with 24 bins gives 23.
			binOf[i] = luma(pixels[i]) * bins >> 8;
		}
		for (int y = 0; y < height; y++) {
			int y0 = Math.max(0, y - radius);
			int y1 = Math.min(height - 1, y + radius);
			// The histogram is rebuilt at the start of every row because the window's rows change.
			Arrays.fill(count, 0);
			Arrays.fill(sumR, 0);
			Arrays.fill(sumG, 0);
			Arrays.fill(sumB, 0);
			// Starts with the window of x = 0, clipped at the left edge to columns 0..radius.
			for (int x = 0; x <= Math.min(width - 1, radius); x++) {
				for (int yy = y0; yy <= y1; yy++) {
					int i = yy * width + x;
					int p = pixels[i];
					int bin = binOf[i];
					count[bin]++;
					sumR[bin] += (p >> 16) & 0xff;
					sumG[bin] += (p >> 8) & 0xff;
					sumB[bin] += p & 0xff;
				}
			}
			for (int x = 0; x < width; x++) {
				// Strict comparison: on a tie the darkest bin wins.
				int best = 0;
				for (int b = 1; b < bins; b++) {
					if (count[b] > count[best]) {
						best = b;
					}
				}
				// n is at least 1, since the window always holds the pixel itself.
				int n = count[best];
				int index = y * width + x;
				out[index] = pack(pixels[index], sumR[best] / n, sumG[best] / n, sumB[best] / n);
				// Slides the window one column right: drops column x - radius, adds x + radius + 1.
				int drop = x - radius;
				int add = x + radius + 1;
				for (int yy = y0; yy <= y1; yy++) {
					if (drop >= 0) {
						int i = yy * width + drop;
						int p = pixels[i];
						int bin = binOf[i];
						count[bin]--;
						sumR[bin] -= (p >> 16) & 0xff;
						sumG[bin] -= (p >> 8) & 0xff;
						sumB[bin] -= p & 0xff;
					}
					if (add < width) {
						int i = yy * width + add;
						int p = pixels[i];
						int bin = binOf[i];
						count[bin]++;
						sumR[bin] += (p >> 16) & 0xff;
						sumG[bin] += (p >> 8) & 0xff;
						sumB[bin] += p & 0xff;
					}
				}
			}
		}
		return out;
	}

	/**
	 * TV: every third row is a dark scan line at 30% brightness, the rows between are slightly
	 * brightened and given a faint green cast, with a little random flicker per row.
	 */
	public static int[] toTv(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		Random random = new Random();
		for (int y = 0; y < height; y++) {
			// Rows 2, 5, 8 and so on are the dark lines.
			boolean scanLine = y % 3 == 2;
			// One draw per row, so a whole row shifts by the same -10..10.
			int flicker = random.nextInt(21) - 10;
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int p = pixels[i];
				int r = (p >> 16) & 0xff;
				int g = (p >> 8) & 0xff;
				int b = p & 0xff;
				if (scanLine) {
					// 77/256 is about 30%.
					out[i] = pack(p, r * 77 >> 8, g * 77 >> 8, b * 77 >> 8);
				} else {
					// 282/256 is about 1.10 and 294/256 about 1.15, plus 8 on green for the cast.
					out[i] = pack(p, (r * 282 >> 8) + flicker, (g * 294 >> 8) + flicker + 8, (b * 282 >> 8) + flicker);
				}
			}
		}
		return out;
	}

	/**
	 * Old photo: the classic sepia matrix (r' = .393r + .769g + .189b, and so on), faded to 85%
	 * contrast over a yellowed floor, with random grain.
	 */
	public static int[] toOldPic(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		Random random = new Random();
		for (int i = 0; i < out.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff;
			int g = (p >> 8) & 0xff;
			int b = p & 0xff;
			// 101, 197 and 48 out of 256 are .393, .769 and .189; the rows sum past 256, so
			// results are clamped before the fade.
			int nr = (101 * r + 197 * g + 48 * b) >> 8;
			int ng = (89 * r + 176 * g + 43 * b) >> 8;
			int nb = (70 * r + 137 * g + 34 * b) >> 8;
			int grain = random.nextInt(31) - 15;
			// 218/256 is about 85%; the same grain goes on all three channels.
			out[i] = pack(p, (clamp(nr) * 218 >> 8) + 25 + grain, (clamp(ng) * 218 >> 8) + 20 + grain,
					(clamp(nb) * 218 >> 8) + 5 + grain);
		}
		return out;
	}

	/**
	 * Vignette: each pixel is darkened by strength times its squared distance from the centre
	 * over the squared distance of a corner; strength 0.8 leaves corners at 20%.
	 */
	public static int[] toVignetter(int[] pixels, int width, int height, float strength) {
		int[] out = new int[width * height];
		float cx = width / 2.0f;
		float cy = height / 2.0f;
		// Squared distance from the centre to a corner, so d2 / maxD2 runs from 0 to 1.
		float maxD2 = cx * cx + cy * cy;
		for (int y = 0; y < height; y++) {
			float dy = y - cy;
			for (int x = 0; x < width; x++) {
				float dx = x - cx;
				// f is in 256ths: a corner at strength 0.8 gets 51. Above strength 1 f turns
				// negative and pack clamps those pixels to black.
				int f = (int) ((1.0f - strength * (dx * dx + dy * dy) / maxD2) * 256);
				int i = y * width + x;
				int p = pixels[i];
				out[i] = pack(p, ((p >> 16) & 0xff) * f >> 8, ((p >> 8) & 0xff) * f >> 8, (p & 0xff) * f >> 8);
			}
		}
		return out;
	}

	/** Grain: a random brightness offset of -40..40, the same on all channels of a pixel. */
	public static int[] toNoise(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		Random random = new Random();
		for (int i = 0; i < out.length; i++) {
			int p = pixels[i];
			int n = random.nextInt(81) - 40;
			out[i] = pack(p, ((p >> 16) & 0xff) + n, ((p >> 8) & 0xff) + n, (p & 0xff) + n);
		}
		return out;
	}

	/** Cool tone: contrast raised by 1.25 around mid grey, red cut to 85%, blue raised by 15% + 10. */
	public static int[] toHasse(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int i = 0; i < out.length; i++) {
			int p = pixels[i];
			// Integer division truncates toward zero on both sides of 128.
			int r = (((p >> 16) & 0xff) - 128) * 5 / 4 + 128;
			int g = (((p >> 8) & 0xff) - 128) * 5 / 4 + 128;
			int b = ((p & 0xff) - 128) * 5 / 4 + 128;
			out[i] = pack(p, r * 85 / 100, g, b * 115 / 100 + 10);
		}
		return out;
	}

	/** Warm, vivid scenery: saturation raised by 1.5 around the luma, red +20, blue -20. */
	public static int[] toScene(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int i = 0; i < out.length; i++) {
			int p = pixels[i];
			int l = luma(p);
			// >> 1 rounds negative differences down, not toward zero as / 2 would.
			int r = l + ((((p >> 16) & 0xff) - l) * 3 >> 1);
			int g = l + ((((p >> 8) & 0xff) - l) * 3 >> 1);
			int b = l + (((p & 0xff) - l) * 3 >> 1);
			out[i] = pack(p, r + 20, g + 5, b - 20);
		}
		return out;
	}

	/**
	 * Faded film: blacks lifted and whites dulled (contrast 0.75), green and blue shadows, so dark
	 * areas turn teal and the picture looks washed out.
	 */
	public static int[] toFilm(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int i = 0; i < out.length; i++) {
			int p = pixels[i];
			// 0 maps to (20, 40, 50) and 255 to (211, 231, 241).
			int r = ((p >> 16) & 0xff) * 3 / 4 + 20;
			int g = ((p >> 8) & 0xff) * 3 / 4 + 40;
			int b = (p & 0xff) * 3 / 4 + 50;
			out[i] = pack(p, r, g, b);
		}
		return out;
	}

	/**
	 * Frosted glass: each pixel is taken from a random place up to degree * 10 pixels away in x
	 * and y (6 for 0.6), clamped to the picture.
	 */
	public static int[] toCleanGlass(int[] pixels, int width, int height, float degree) {
		int[] out = new int[width * height];
		// At least 1, so nextInt always gets a bound of 3 or more.
		int reach = Math.max(1, Math.round(degree * 10));
		Random random = new Random();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int sx = Math.min(width - 1, Math.max(0, x + random.nextInt(2 * reach + 1) - reach));
				int sy = Math.min(height - 1, Math.max(0, y + random.nextInt(2 * reach + 1) - reach));
				// The alpha stays that of the pixel's own place; only the colour is borrowed.
				out[y * width + x] = (pixels[y * width + x] & 0xff000000) | (pixels[sy * width + sx] & 0x00ffffff);
			}
		}
		return out;
	}

	/**
	 * Mist: blends each pixel toward a pale fog colour, by density percent at the bottom row
	 * rising by another 50 percent to the top row (20 gives 20% at the bottom, 70% at the top).
	 */
	public static int[] toMist(int[] pixels, int width, int height, int density) {
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			// f is in 256ths: density 20 gives 51 on the bottom row and 179 on the top. max(1,
			// ...) covers a one-row picture; f is capped at full fog.
			int f = Math.min(256, density * 256 / 100 + 128 * (height - 1 - y) / Math.max(1, height - 1));
			int keep = 256 - f;
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int p = pixels[i];
				// Fog colour is (232, 236, 242), weighted by f against the pixel's keep.
				out[i] = pack(p, (((p >> 16) & 0xff) * keep + 232 * f) >> 8, (((p >> 8) & 0xff) * keep + 236 * f) >> 8,
						((p & 0xff) * keep + 242 * f) >> 8);
			}
		}
		return out;
	}

	/**
	 * Lomo: red and green contrast raised by 1.4, blue flattened toward yellowish highlights, and a
	 * strong vignette that starts a quarter of the way out and leaves the corners at 15%.
	 */
	public static int[] toLomo(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		float cx = width / 2.0f;
		float cy = height / 2.0f;
		float maxD2 = cx * cx + cy * cy;
		for (int y = 0; y < height; y++) {
			float dy = y - cy;
			for (int x = 0; x < width; x++) {
				float dx = x - cx;
				float d = (dx * dx + dy * dy) / maxD2;
				// Inside a quarter of the corner distance squared nothing darkens; at d = 1 f is
				// 0.15 * 256 = 38.
				int f = d <= 0.25f ? 256 : (int) ((1.0f - 0.85f * (d - 0.25f) / 0.75f) * 256);
				int i = y * width + x;
				int p = pixels[i];
				// 7/5 raises contrast by 1.4 around 128.
				int r = clamp(((((p >> 16) & 0xff) - 128) * 7 / 5) + 128);
				int g = clamp(((((p >> 8) & 0xff) - 128) * 7 / 5) + 128);
				int b = (p & 0xff) * 3 / 4 + 24;
				out[i] = pack(p, r * f >> 8, g * f >> 8, b * f >> 8);
			}
		}
		return out;
	}

	/**
	 * Rainbow tint: each pixel is blended 40% with a rainbow colour whose hue runs from red to
	 * violet along the diagonal from the top left to the bottom right.
	 */
	public static int[] toRainBow(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		// Covers every diagonal index x + y, 0 to width + height - 2.
		int steps = width + height - 1;
		int[] hues = new int[steps];
		for (int t = 0; t < steps; t++) {
			// Hue runs 0..300 so the far corner is violet, not red again.
			hues[t] = hueColor(300.0f * t / Math.max(1, steps - 1));
		}
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int p = pixels[i];
				int c = hues[x + y];
				// 154 + 102 = 256: 60% source, 40% rainbow.
				out[i] = pack(p, (((p >> 16) & 0xff) * 154 + ((c >> 16) & 0xff) * 102) >> 8,
						(((p >> 8) & 0xff) * 154 + ((c >> 8) & 0xff) * 102) >> 8, ((p & 0xff) * 154 + (c & 0xff) * 102) >> 8);
			}
		}
		return out;
	}

	/** Fully saturated, full value RGB of a hue in degrees (0 red, 120 green, 240 blue). */
	private static int hueColor(float hue) {
		float h = hue / 60.0f;
		// The cast applies before %, so 360 degrees falls back to sector 0.
		int sector = (int) h % 6;
		// Rises from 0 to 255 across each 60-degree sector.
		int up = (int) ((h - (int) h) * 255);
		int down = 255 - up;
		switch (sector) {
			case 0: return (255 << 16) | (up << 8);
			case 1: return (down << 16) | (255 << 8);
			case 2: return (255 << 8) | up;
			case 3: return (down << 8) | 255;
			case 4: return (up << 16) | 255;
			default: return (255 << 16) | down;
		}
	}

	/** Sepia: the luma toned brown, red = luma + 40, green = luma + 20, blue = luma - 20. */
	public static int[] toSepia(int[] pixels, int width, int height) {
		int[] out = new int[width * height];
		for (int i = 0; i < out.length; i++) {
			int l = luma(pixels[i]);
			// l + 40 above 255 and l - 20 below 0 are clamped by pack.
			out[i] = pack(pixels[i], l + 40, l + 20, l - 20);
		}
		return out;
	}

	/**
	 * Gaussian blur of the colour channels with a (2 radius + 1) kernel of the given sigma, done
	 * as a horizontal then a vertical pass; edges repeat the border pixels.
	 */
	public static int[] toGauss(int[] pixels, int width, int height, int radius, float sigma) {
		int size = width * height;
		int[] red = new int[size];
		int[] green = new int[size];
		int[] blue = new int[size];
		for (int i = 0; i < size; i++) {
			int p = pixels[i];
			red[i] = (p >> 16) & 0xff;
			green[i] = (p >> 8) & 0xff;
			blue[i] = p & 0xff;
		}
		int[] kernel = gaussKernel(radius, sigma);
		red = blurChannel(red, width, height, kernel, radius);
		green = blurChannel(green, width, height, kernel, radius);
		blue = blurChannel(blue, width, height, kernel, radius);
		int[] out = new int[size];
		for (int i = 0; i < size; i++) {
			out[i] = pack(pixels[i], red[i], green[i], blue[i]);
		}
		return out;
	}

	/**
	 * Pencil sketch: the grey picture is colour-dodged with its blurred negative (blur as in
	 * toGauss), so flat areas turn white and edges stay as dark grey strokes.
	 */
	public static int[] toSM3(int[] pixels, int width, int height, int radius, float sigma) {
		int size = width * height;
		int[] gray = new int[size];
		int[] negative = new int[size];
		for (int i = 0; i < size; i++) {
			gray[i] = luma(pixels[i]);
			negative[i] = 255 - gray[i];
		}
		int[] blurred = blurChannel(negative, width, height, gaussKernel(radius, sigma), radius);
		int[] out = new int[size];
		for (int i = 0; i < size; i++) {
			int b = blurred[i];
			// b of 255 would divide by zero; it gives white directly.
			int v = b >= 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - b));
			out[i] = pack(pixels[i], v, v, v);
		}
		return out;
	}

	/** Gaussian weights for offsets -radius..radius, in 16.16 fixed point summing to 65536. */
	private static int[] gaussKernel(int radius, float sigma) {
		float[] weights = new float[2 * radius + 1];
		float sum = 0;
		for (int k = -radius; k <= radius; k++) {
			weights[k + radius] = (float) Math.exp(-(k * k) / (2.0 * sigma * sigma));
			sum += weights[k + radius];
		}
		int[] kernel = new int[weights.length];
		int total = 0;
		for (int k = 0; k < weights.length; k++) {
			// Normalised weights scaled to 16.16 fixed point.
			kernel[k] = Math.round(weights[k] / sum * 65536);
			total += kernel[k];
		}
		// Rounding leftovers go to the centre so a flat area keeps its exact value.
		kernel[radius] += 65536 - total;
		return kernel;
	}

	/** One channel (values 0..255) blurred by the kernel along rows, then along columns. */
	private static int[] blurChannel(int[] channel, int width, int height, int[] kernel, int radius) {
		int[] rows = new int[width * height];
		for (int y = 0; y < height; y++) {
			int base = y * width;
			for (int x = 0; x < width; x++) {
				int sum = 0;
				for (int k = -radius; k <= radius; k++) {
					int sx = x + k;
					sx = sx < 0 ? 0 : (sx >= width ? width - 1 : sx);
					// Clamped indices repeat the border pixel beyond each edge.
					sum += channel[base + sx] * kernel[k + radius];
				}
				// Adding 32768 rounds to nearest; 255 * 65536 still fits an int.
				rows[base + x] = (sum + 32768) >> 16;
			}
		}
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int sum = 0;
				for (int k = -radius; k <= radius; k++) {
					int sy = y + k;
					sy = sy < 0 ? 0 : (sy >= height ? height - 1 : sy);
					sum += rows[sy * width + x] * kernel[k + radius];
				}
				out[y * width + x] = (sum + 32768) >> 16;
			}
		}
		return out;
	}

	/**
	 * Funhouse lens: inside the disc of the given radius around (centerX, centerY) a pixel at
	 * distance d from the centre shows the source pixel at distance radius * (d / radius)^strength
	 * in the same direction, so with strength 2 the middle of the disc is magnified and the rim
	 * meets the picture seamlessly. Pixels outside the disc are unchanged.
	 */
	public static int[] toHahajing(int[] pixels, int width, int height, int centerX, int centerY, int radius,
			float strength) {
		// Starts as a copy, so everything outside the disc stays as it was.
		int[] out = pixels.clone();
		int r2 = radius * radius;
		int y0 = Math.max(0, centerY - radius);
		int y1 = Math.min(height - 1, centerY + radius);
		int x0 = Math.max(0, centerX - radius);
		int x1 = Math.min(width - 1, centerX + radius);
		for (int y = y0; y <= y1; y++) {
			int dy = y - centerY;
			for (int x = x0; x <= x1; x++) {
				int dx = x - centerX;
				int d2 = dx * dx + dy * dy;
				// The centre is skipped: it maps to itself, and pow(0, strength - 1) is infinite
				// for strength below 1.
				if (d2 >= r2 || d2 == 0) {
					continue;
				}
				// Scaling dx by (d/radius)^(strength-1) puts the source at radius *
				// (d/radius)^strength: radius 100, d 50, strength 2 reads from distance 25.
				double scale = Math.pow(Math.sqrt(d2) / radius, strength - 1);
				int sx = centerX + (int) Math.round(dx * scale);
				int sy = centerY + (int) Math.round(dy * scale);
				sx = sx < 0 ? 0 : (sx >= width ? width - 1 : sx);
				sy = sy < 0 ? 0 : (sy >= height ? height - 1 : sy);
				out[y * width + x] = pixels[sy * width + sx];
			}
		}
		return out;
	}

	/**
	 * Tiled frame: a band frameWidth pixels wide along the four edges becomes a mosaic of
	 * tileSize square tiles on a grid from the top left corner. Each tile is the mean colour of its
	 * band pixels raised by light, and its top row and left column are grout lines, the mean
	 * lowered by light. The inside of the picture is unchanged.
	 */
	public static int[] toMTile(int[] pixels, int width, int height, int frameWidth, int tileSize, int light) {
		int[] out = pixels.clone();
		// Grid from the top left; the last row and column of tiles may be cut short.
		for (int by = 0; by < height; by += tileSize) {
			int ey = Math.min(height, by + tileSize);
			for (int bx = 0; bx < width; bx += tileSize) {
				int ex = Math.min(width, bx + tileSize);
				// Tiles wholly inside the frame are skipped.
				if (bx >= frameWidth && ex <= width - frameWidth && by >= frameWidth && ey <= height - frameWidth) {
					continue;
				}
				int sumR = 0, sumG = 0, sumB = 0, n = 0;
				for (int y = by; y < ey; y++) {
					for (int x = bx; x < ex; x++) {
						if (inBand(x, y, width, height, frameWidth)) {
							int p = pixels[y * width + x];
							sumR += (p >> 16) & 0xff;
							sumG += (p >> 8) & 0xff;
							sumB += p & 0xff;
							n++;
						}
					}
				}
				// n is at least 1: any tile not skipped has a pixel in the band.
				int r = sumR / n, g = sumG / n, b = sumB / n;
				for (int y = by; y < ey; y++) {
					for (int x = bx; x < ex; x++) {
						if (inBand(x, y, width, height, frameWidth)) {
							int i = y * width + x;
							// The tile's first row and column form the grout.
							int shift = (x == bx || y == by) ? -light : light;
							out[i] = pack(pixels[i], r + shift, g + shift, b + shift);
						}
					}
				}
			}
		}
		return out;
	}

	private static boolean inBand(int x, int y, int width, int height, int frameWidth) {
		return x < frameWidth || y < frameWidth || x >= width - frameWidth || y >= height - frameWidth;
	}
}
