package com.xiao.ffmpeg;

import com.xiao.util.ImageUtilEngine;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each filter of the effects screen (and the lens and tiled frame) on a known 60x40 picture: top
 * left black, top right white, bottom left a noisy grey (124..132), bottom right orange.
 */
public class ImageUtilEngineTest {
	private static final int W = 60, H = 40;
	/**
	 * ORANGE is red 200, green 100, blue 40.
	 */
	private static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF, ORANGE = 0xFFC86428;

	private static int[] picture() {
		int[] p = new int[W * H];
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// Values cycle over 124..132 and neighbouring pixels differ, so the quarter has up
				// to 9 distinct greys.
				int grey = 124 + (x * 7 + y * 13) % 9;
				p[y * W + x] = y < 20 ? (x < 30 ? BLACK : WHITE) : (x < 30 ? 0xFF000000 | grey * 0x010101 : ORANGE);
			}
		}
		return p;
	}

	private static int r(int[] p, int x, int y) { return (p[y * W + x] >> 16) & 0xff; }

	private static int g(int[] p, int x, int y) { return (p[y * W + x] >> 8) & 0xff; }

	private static int b(int[] p, int x, int y) { return p[y * W + x] & 0xff; }

	/** Distinct colours inside the grey quarter, away from its borders. */
	private static int greyColours(int[] p) {
		java.util.Set<Integer> set = new java.util.HashSet<Integer>();
		// Keeps 6 px from every edge of the grey quarter (x 0..29, y 20..39), so neighbourhood
		// filters see no other colour.
		for (int y = 26; y < 34; y++) {
			for (int x = 6; x < 24; x++) {
				set.add(p[y * W + x]);
			}
		}
		return set.size();
	}

	@Test
	public void eachFilterChangesThePictureAsItsNameSays() {
		int[] in = picture();
		// Filters 0 to 18 each have a case; 19 falls to default.
		for (int filter = 0; filter < 20; filter++) {
			// Each filter gets a copy, so the check at the end can prove the input array was not
			// written.
			int[] p = in.clone();
			int[] out;
			switch (filter) {
			case 0: // black and white: only black or white, black and white kept
				out = ImageUtilEngine.toHeibai(p, W, H);
				for (int c : out) {
					assertTrue(c == BLACK || c == WHITE);
				}
				assertTrue(out[0] == BLACK && out[W - 1] == WHITE);
				break;
			case 1: // greyscale: equal channels, white kept
				out = ImageUtilEngine.toGray(p, W, H);
				for (int i = 0; i < out.length; i++) {
					assertTrue(((out[i] >> 16) & 0xff) == (out[i] & 0xff) && ((out[i] >> 8) & 0xff) == (out[i] & 0xff));
				}
				assertEquals(WHITE, out[W - 1]);
				break;
			case 2: // negative: each channel c becomes 255 - c, black turns white
				out = ImageUtilEngine.toDipian(p, W, H);
				for (int i = 0; i < out.length; i++) {
					// XOR with 0x00FFFFFF gives 255 - c for each colour channel and keeps alpha.
					assertEquals(in[i] ^ 0x00FFFFFF, out[i]);
				}
				assertEquals(WHITE, out[0]);
				break;
			case 3: // oil painting: the noisy grey flattens into few colours, flat areas kept
				out = ImageUtilEngine.toOil(p, W, H, 5, 3);
				assertTrue(greyColours(out) <= 2 && greyColours(in) > 5);
				assertEquals(WHITE, out[10 * W + 45]);
				break;
			case 4: // TV: every third row is a dark scan line
				out = ImageUtilEngine.toTv(p, W, H);
				assertTrue(r(out, 45, 2) < 100 && r(out, 45, 1) > 200);
				break;
			case 5: // old photo: white turns yellowed (red > green > blue)
				out = ImageUtilEngine.toOldPic(p, W, H);
				assertTrue(r(out, 45, 10) > g(out, 45, 10) && g(out, 45, 10) > b(out, 45, 10));
				break;
			case 6: // vignette: the white corner far darker than white near the middle
				out = ImageUtilEngine.toVignetter(p, W, H, 0.8f);
				assertTrue(r(out, 59, 0) < r(out, 31, 19) - 100);
				break;
			case 7: // grain: most grey pixels move, the mean stays
				out = ImageUtilEngine.toNoise(p, W, H);
				int moved = 0, sum = 0;
				for (int y = 20; y < H; y++) {
					for (int x = 0; x < 30; x++) {
						moved += r(out, x, y) != r(in, x, y) ? 1 : 0;
						sum += r(out, x, y) - r(in, x, y);
					}
				}
				// The grey quarter has 30 * 20 = 600 pixels. Over 400 must change, and the mean
				// shift of red must stay under 8.
				assertTrue(moved > 400 && Math.abs(sum / 600) < 8);
				break;
			case 8: // hasse: cool tone, grey turns blue
				out = ImageUtilEngine.toHasse(p, W, H);
				assertTrue(b(out, 10, 30) > r(out, 10, 30) + 30);
				break;
			case 9: // scene: warm tone, grey turns red
				out = ImageUtilEngine.toScene(p, W, H);
				assertTrue(r(out, 10, 30) > b(out, 10, 30) + 30);
				break;
			case 10: // film: blacks lifted, whites dulled
				out = ImageUtilEngine.toFilm(p, W, H);
				assertTrue(r(out, 5, 5) > 10 && b(out, 5, 5) > 30 && r(out, 45, 10) < 240);
				break;
			case 11: // frosted glass: the black and white border scattered, flat areas kept
				out = ImageUtilEngine.toCleanGlass(p, W, H, 0.6f);
				int scattered = 0;
				for (int y = 0; y < 20; y++) {
					// Columns 29 and 30 are the two sides of the black and white border.
					scattered += out[y * W + 29] != BLACK || out[y * W + 30] != WHITE ? 1 : 0;
				}
				assertTrue(scattered > 5 && out[10 * W + 45] == WHITE && out[5 * W + 5] == BLACK);
				break;
			case 12: // mist: black turns pale, more at the top
				out = ImageUtilEngine.toMist(p, W, H, 20);
				assertTrue(r(out, 5, 0) > r(out, 5, 19) && r(out, 5, 19) > 40);
				break;
			case 13: // lomo: dark corners around a bright middle
				out = ImageUtilEngine.toLomo(p, W, H);
				assertTrue(r(out, 59, 0) < r(out, 31, 19) - 100);
				break;
			case 14: // rainbow: red tint at the top left, violet at the bottom right
				out = ImageUtilEngine.toRainBow(p, W, H);
				assertTrue(r(out, 0, 0) > 60 && g(out, 0, 0) < 20 && b(out, 59, 39) > b(in, 59, 39) + 50);
				break;
			case 15: // sepia: grey toned brown
				out = ImageUtilEngine.toSepia(p, W, H);
				assertTrue(r(out, 10, 30) > g(out, 10, 30) && g(out, 10, 30) > b(out, 10, 30) + 20);
				break;
			case 16: // Gaussian blur: the black and white border softens, flat areas far from it kept
				out = ImageUtilEngine.toGauss(p, W, H, 15, 5.0f);
				assertTrue(r(out, 29, 5) > 40 && r(out, 30, 5) < 215 && r(out, 3, 3) < 3 && r(out, 57, 3) > 252);
				break;
			case 17: // pencil sketch: flat areas white, the black side of the border a dark line
				out = ImageUtilEngine.toSM3(p, W, H, 15, 5.0f);
				assertTrue(r(out, 3, 3) == 255 && r(out, 45, 10) == 255 && r(out, 29, 5) < 100);
				break;
			case 18: // lens around (38, 10), radius 12: the border 8 px left of its centre bulges out
				out = ImageUtilEngine.toHahajing(p, W, H, 38, 10, 12, 2.0f);
				for (int y = 0; y < H; y++) {
					for (int x = 0; x < W; x++) {
						// Outside radius 12 (12 squared is 144) every pixel must be unchanged.
						if ((x - 38) * (x - 38) + (y - 10) * (y - 10) >= 144) {
							assertEquals(in[y * W + x], out[y * W + x]);
						}
					}
				}
				// Column 29 is the last black column at row 10. Inside the lens it must show white
				// from the magnified border.
				assertTrue(in[10 * W + 29] == BLACK && out[10 * W + 29] == WHITE);
				break;
			default: // tiled frame: an 8 px band of 4 px tiles with darker grout, the inside kept
				out = ImageUtilEngine.toMTile(p, W, H, 8, 4, 45);
				// Column 44 lies on the 4 px grid and gets the darker grout (210). Column 45 is a
				// tile on white and stays 255.
				assertEquals(210, r(out, 44, 0));
				assertEquals(255, r(out, 45, 1));
				for (int y = 8; y < H - 8; y++) {
					for (int x = 8; x < W - 8; x++) {
						assertEquals(in[y * W + x], out[y * W + x]);
					}
				}
				break;
			}
			assertEquals(in.length, out.length);
			assertArrayEquals("input untouched", in, p);
		}
	}
}
