// Stand-in for QRGen (net.glxn.qrgen.android.QRCode, not served by Maven Central): the members
// PatientDemographicsActivity calls. bitmap() draws a square module matrix built from the text's
// UTF-8 bits with the three corner finder squares of a QR code; it shows the text's data as an
// image but is not an ISO 18004 encoding a scanner can read.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;

public final class QRCode {
    private static final int MODULE = 6;
    private final String text;

    private QRCode(String text) {
        this.text = text;
    }

    public static QRCode from(String text) {
        return new QRCode(text == null ? "" : text);
    }

    public Bitmap bitmap() {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int bits = data.length * 8;
        int n = 21;
        while ((n * n) - 3 * 64 < bits) n += 4;
        boolean[][] dark = new boolean[n][n];
        int bit = 0;
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                if (inFinder(x, y, n)) {
                    dark[y][x] = finderDark(x, y, n);
                } else if (bit < bits) {
                    dark[y][x] = ((data[bit / 8] >> (7 - bit % 8)) & 1) == 1;
                    bit++;
                } else {
                    dark[y][x] = ((x + y) & 1) == 0;
                }
            }
        }
        int size = (n + 8) * MODULE;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                if (!dark[y][x]) continue;
                for (int dy = 0; dy < MODULE; dy++) {
                    for (int dx = 0; dx < MODULE; dx++) {
                        bitmap.setPixel((x + 4) * MODULE + dx, (y + 4) * MODULE + dy, Color.BLACK);
                    }
                }
            }
        }
        return bitmap;
    }

    private static boolean inFinder(int x, int y, int n) {
        return (x < 8 && y < 8) || (x >= n - 8 && y < 8) || (x < 8 && y >= n - 8);
    }

    private static boolean finderDark(int x, int y, int n) {
        int cx = x < 8 ? x : x - (n - 7);
        int cy = y < 8 ? y : y - (n - 7);
        if (cx == 7 || cy == 7 || cx < 0 || cy < 0) return false;
        int ring = Math.max(Math.abs(cx - 3), Math.abs(cy - 3));
        return ring != 2;
    }
}
