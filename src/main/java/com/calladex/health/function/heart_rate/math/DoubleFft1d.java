package com.calladex.health.function.heart_rate.math;

/**
 * Discrete Fourier transform of n real samples, for any n: radix-2 for powers of two, Bluestein's
 * chirp z-transform (on a power-of-two convolution) otherwise.
 */
public class DoubleFft1d {
    private final int n;

    public DoubleFft1d(int n) {
        this.n = n;
    }

    /**
     * Transforms a[0..n-1] in place into its spectrum X[k] = sum a[j] e^(-2 pi i jk/n), packed:
     * a[2k] = Re X[k] and a[2k+1] = Im X[k] for 0 < k < n/2, a[0] = Re X[0], and a[1] = Re X[n/2]
     * when n is even, Im X[(n-1)/2] when n is odd.
     */
    public void realForward(double[] a) {
        if (n < 2) return;
        double[] re = new double[n];
        double[] im = new double[n];
        System.arraycopy(a, 0, re, 0, n);
        if (Integer.bitCount(n) == 1) {
            transform(re, im, false);
        } else {
            bluestein(re, im);
        }
        a[0] = re[0];
        for (int k = 1; 2 * k + 1 < n; k++) {
            a[2 * k] = re[k];
            a[2 * k + 1] = im[k];
        }
        if (n % 2 == 0) {
            a[1] = re[n / 2];
        } else {
            a[n - 1] = re[(n - 1) / 2];
            a[1] = im[(n - 1) / 2];
        }
    }

    /**
     * X[k] = conj(w[k]) * sum (x[j] conj(w[j])) w[k - j], with w[j] = e^(i pi j^2 / n): the
     * convolution runs as three power-of-two transforms.
     */
    private void bluestein(double[] re, double[] im) {
        int m = Integer.highestOneBit(2 * n - 1) << 1;
        double[] wr = new double[n], wi = new double[n];
        for (int j = 0; j < n; j++) {
            // j^2 mod 2n keeps the angle small and exact for large j.
            double angle = Math.PI * ((long) j * j % (2L * n)) / n;
            wr[j] = Math.cos(angle);
            wi[j] = Math.sin(angle);
        }
        double[] ar = new double[m], ai = new double[m], br = new double[m], bi = new double[m];
        for (int j = 0; j < n; j++) {
            ar[j] = re[j] * wr[j] + im[j] * wi[j];
            ai[j] = im[j] * wr[j] - re[j] * wi[j];
        }
        br[0] = wr[0];
        bi[0] = wi[0];
        for (int j = 1; j < n; j++) {
            br[j] = br[m - j] = wr[j];
            bi[j] = bi[m - j] = wi[j];
        }
        transform(ar, ai, false);
        transform(br, bi, false);
        for (int k = 0; k < m; k++) {
            double r = ar[k] * br[k] - ai[k] * bi[k];
            ai[k] = ar[k] * bi[k] + ai[k] * br[k];
            ar[k] = r;
        }
        transform(ar, ai, true);
        for (int k = 0; k < n; k++) {
            re[k] = ar[k] * wr[k] + ai[k] * wi[k];
            im[k] = ai[k] * wr[k] - ar[k] * wi[k];
        }
    }

    /**
     * Iterative radix-2 transform of a power-of-two length, in place; the inverse is scaled by
     * 1/length.
     */
    private static void transform(double[] re, double[] im, boolean inverse) {
        int len = re.length;
        for (int i = 1, j = 0; i < len; i++) {
            int bit = len >> 1;
            for (; (j & bit) != 0; bit >>= 1) j ^= bit;
            j |= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int size = 2; size <= len; size <<= 1) {
            double angle = (inverse ? 2 : -2) * Math.PI / size;
            for (int start = 0; start < len; start += size) {
                for (int k = 0; k < size / 2; k++) {
                    double cr = Math.cos(angle * k), ci = Math.sin(angle * k);
                    int p = start + k, q = p + size / 2;
                    double tr = re[q] * cr - im[q] * ci;
                    double ti = re[q] * ci + im[q] * cr;
                    re[q] = re[p] - tr;
                    im[q] = im[p] - ti;
                    re[p] += tr;
                    im[p] += ti;
                }
            }
        }
        if (inverse) {
            for (int i = 0; i < len; i++) {
                re[i] /= len;
                im[i] /= len;
            }
        }
    }
}
