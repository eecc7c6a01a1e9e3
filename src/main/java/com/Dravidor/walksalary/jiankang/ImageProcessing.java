/*
 * Averages one colour channel over a YUV420SP frame: a Y plane of width*height bytes followed by
 * interleaved V,U pairs. The private method converts each pixel to RGB with integer arithmetic and
 * sums the chosen channel, and the public method divides that sum by the pixel count.
 */
package com.Dravidor.walksalary.jiankang;

public abstract class ImageProcessing {

    private static int decodeYUV420SPtoRedBlueGreenSum(byte[] yuv,int width,
            int height,int selectArg) {
        if (yuv == null) {
            return 0;
        }
        int redTotal = 0;
        int blueTotal = 0;
        int greenTotal = 0;
        int frameSize = width * height;
        int yp = 0;
        for (int j = 0; j < height; j++) {
            // Each chroma row serves two luma rows; with width 4, rows 0 and 1 start at frameSize
            // and rows 2 and 3 at frameSize+4.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) yuv[yp])) - 16;
                if (y < 0) {
                    y = 0;
                }
                // One V,U pair covers two horizontal pixels; it is read on even columns and reused
                // on odd ones.
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);
                // Clamps each value to the 18-bit range 0..262143 before packing.
                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);
                // Keeps bits 10-17 of each value as its 8-bit channel; 262143 becomes 255.
                int rgb = ((0Xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff)));

                redTotal += (rgb >> 16) & 0xff;
                greenTotal += (rgb >> 8) & 0xff;
                blueTotal += rgb & 0xff;

            }
        }

        // 1 selects red, 2 blue, 3 green; any other value yields 0.
        if (selectArg == 1) {
            return redTotal;
        }
        if (selectArg == 2) {
            return blueTotal;
        }
        if (selectArg == 3) {
            return greenTotal;
        }
     
        return 0;
    }

    /**
     * 根据选择参数得到对应红色，绿色或者蓝色平均值
     * @param yuv
     * @param width
     * @param height
     * @param sumArg
     * @return sum/numArg
     */
    public static double decodeYUV420SPtoRedBlueGreenAvg(byte[] yuv, int width,
            int height,int sumArg) {
        if (yuv == null) {
            return 0;
        }
        int sum = decodeYUV420SPtoRedBlueGreenSum(yuv, width, height,sumArg);
        // Must be non-zero, since division by zero gives Infinity or NaN instead of an average.
        int numArg  = width * height;
        return (double) sum / numArg;
    }

}
