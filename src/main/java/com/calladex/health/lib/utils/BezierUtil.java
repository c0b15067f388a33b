/*
 * Evaluates quadratic and cubic Bezier curves. bezier3 works on 2D Vector points, while bezier2
 * and bezierSpeed3 combine only the points' lengths into a scalar.
 */
package com.calladex.health.lib.utils;

import com.calladex.health.widget.base.Vector;

/**
 * 贝塞尔工具类
 */
public class BezierUtil {

    /**
     * 行进点数 （类似精度）
     */
    private static final int ACCURACY = 4096;

    /**
     *
     * @param t 比例
     * @param p1 控制点
     * @param p2 起始点
     * @param p3 结束点
     * @return 插值结果
     */
    public static double bezier2(float t, Vector p1,Vector p2,Vector p3) {
        // Blends magnitudes, not coordinates: at t = 0.5 the result is 0.25*|p2| + 0.5*|p1| +
        // 0.25*|p3|.
        float p2Lenth = p2.length();
        float p1Lenth = p1.length();
        float p3Lenth = p3.length();
        float t2 = (1-t);

        return p2Lenth * t2 * t2 + 2 * p1Lenth * t * t2  + p3Lenth * t * t;
    }

    public static Vector bezier3(float t, Vector p0, Vector p1, Vector p2, Vector p3) {
        // p2 carries the (1-t)^3 weight and p3 the t^3 weight, so t = 0 returns p2 and t = 1
        // returns p3.
        float x = (float) (p2.x * Math.pow((1 - t), 3) + p0.x * 3 * Math.pow((1 - t), 2) * t +  p1.x * 3 * Math.pow(t, 2) * (1 - t) + p3.x * Math.pow(t, 3));
        float y = (float) (p2.y * Math.pow((1 - t), 3) + p0.y * 3 * Math.pow((1 - t), 2) * t +  p1.y * 3 * Math.pow(t, 2) * (1 - t) + p3.y * Math.pow(t, 3));


        return new Vector(x, y);
    }
    public static float bezierSpeed3(float t, Vector p0, Vector p1, Vector p2, Vector p3) {
        float p2Lenth = p2.length();
        float p0Lenth = p0.length();
        float p1Lenth = p1.length();
        float p3Lenth = p3.length();
        // The four terms are the derivatives of bezier3's weights applied to point lengths; at t =
        // 0 this gives 3*(|p0| - |p2|).
        float v1 = -3 * (1 -t) * (1 -t) * p2Lenth;
        float v2 = 3 * (1 - 3 * t) * (1 - t) * p0Lenth;
        float v3 = 3 * (2 - 3 * t) * t * p1Lenth;
        float v4 = 3 * t * t * p3Lenth;
        return v1 + v2 + v3 + v4;
    }

}
