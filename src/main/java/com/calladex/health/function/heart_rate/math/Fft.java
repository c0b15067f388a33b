/*
 * Estimates the dominant frequency of a sampled signal. It zero-pads length samples to twice their
 * size, runs a real forward transform and takes the absolute value of every element. It then
 * scales the index of the largest element in the range [35, length) by p_w divided by the padded
 * size.
 */
package com.calladex.health.function.heart_rate.math;

public class Fft
{
    public static double FFT(Double g[], int length, double p_w) {

        double series[] = new double[length*2];
        for(int i=0;i<series.length;i++) series[i]=0;
        for(int i=0;i<length;i++) series[i]=g[i];

        DoubleFft1d fft=new DoubleFft1d(length);
        fft.realForward(series);

        for(int i=0;i<series.length;i++) series[i]=Math.abs(series[i]);
        double data=0;
        double p_max=0;
        for(int i=35;i<length;i++)
        {
            if(p_max<series[i]) {
                data=i;
                p_max=series[i];
            }
        }

        double p_live;
        if(data<35) {
            p_live = 0;
        }else {
            p_live=data;
        }

        // If nothing above zero is found, the result is 0. For example, length 256, peak index 40
        // and p_w 30 give 30*40/512 = 2.34.
        p_live=p_w *p_live/ series.length;
        return p_live;
    }
}
