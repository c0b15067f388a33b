/*
 * Holds lazily built lookup tables for four skin feedback types and maps a score to a segment
 * index. getSkinSegmentType finds which inclusive range in getFixedScoreMap holds the score. That
 * index picks the matching drawable in getImgs or getImgs1, whose arrays have the same length per
 * type as the range tables (2, 4, 4 and 2). One shared instance comes from getInstance.
 */
package com.calladex.health.lib.utils;

import com.calladex.health.R;

import java.util.HashMap;
import java.util.Map;

public class SkinFeedUtils {
    private static SkinFeedUtils instance;

    private SkinFeedUtils() {
    }

    public static synchronized SkinFeedUtils getInstance() {
        if (instance == null) {
            instance = new SkinFeedUtils();
        }
        return instance;
    }

    Map<Integer, int[]> imgs1;
    Map<Integer, int[]> imgs;
    Map<Integer, int[][]> scoreSectionMap;
    private static final int LARGE = 1;
    private static final int SMALL = 0;
    /**
     * Upper bound of each type's last, open-ended range.
     */
    private static final int MAX = 10000;
    private static final int MIN = 0;


    /**
     * 根据规则表，获得当前皮肤分值范围
     *
     * @return
     */
    public Map<Integer, int[][]> getFixedScoreMap() {

        // Built on the first call and reused afterwards.
        if (scoreSectionMap == null) {
            scoreSectionMap = new HashMap<>(); //新建HashMap

            //wrinkles
            scoreSectionMap.put(1, new int[][]{{0, 40}, {41, MAX}});

            //dryOil
            scoreSectionMap.put(2, new int[][]{{0, 16}, {17, 26}, {27, 33}, {34, MAX}});

            //strongSensitive
            scoreSectionMap.put(3, new int[][]{{0, 24}, {25, 29}, {30, 33}, {34, MAX}});

            //skinTone
            scoreSectionMap.put(4, new int[][]{{0, 28}, {29, MAX}});

        }

        return scoreSectionMap;
    }

    /**
     * 对应的肤质（1、2、3、4）的图片
     */
    public Map<Integer, int[]> getImgs1() {
        if (imgs1 == null) {

            imgs1 = new HashMap<>();
            imgs1.put(1, new int[]{R.drawable.icon_less_wrinkles, R.drawable.icon_many_wrinkles});

            // For types 2 and 3, imgs1 shows the less-marked icons for both outer segments, where
            // getImgs uses the many-marked ones at indexes 0 and 3.
            imgs1.put(2, new int[]{R.drawable.icon_less_dry, R.drawable.icon_less_dry, R.drawable.icon_less_oily, R.drawable.icon_less_oily});
            imgs1.put(3, new int[]{R.drawable.icon_less_strong, R.drawable.icon_less_strong, R.drawable.icon_less_sensitive, R.drawable.icon_less_sensitive});

            imgs1.put(4, new int[]{R.drawable.icon_less_pigment, R.drawable.icon_many_pigment});

        }
        return imgs1;

    }
    
    public Map<Integer, int[]> getImgs() {
        if (imgs == null) {

            imgs = new HashMap<>();
            imgs.put(1, new int[]{R.drawable.icon_less_wrinkles, R.drawable.icon_many_wrinkles});

            imgs.put(2, new int[]{R.drawable.icon_many_dry, R.drawable.icon_less_dry, R.drawable.icon_less_oily, R.drawable.icon_many_oily});
            imgs.put(3, new int[]{R.drawable.icon_many_strong, R.drawable.icon_less_strong, R.drawable.icon_less_sensitive, R.drawable.icon_many_sensitive});

            imgs.put(4, new int[]{R.drawable.icon_less_pigment, R.drawable.icon_many_pigment});

        }
        return imgs;

    }

    /**
     * 根据规则表，获得当前皮肤类型
     *
     * @return 返回0、1、2或者3，不在任何区间内返回-1
     */
    public int getSkinSegmentType(int feedbackType, float score) {

        // feedbackType must be 1 to 4, because other keys have no table. Example: type 2 with
        // score 30 fails {0,16} and {17,26}, fits {27,33} and returns 2.
        int[][] ff = getFixedScoreMap().get(feedbackType);

        for (int i = 0; i < ff.length; i++) {
            boolean state = isInside(ff[i][1], ff[i][0], score);

            if (state)
                return i;

        }

        // Reached for negative scores, or for fractions that fall between two ranges, such as 40.5
        // for type 1.
        return -1;
    }

    /**
     * True when right <= middle <= left, with both ends inclusive; the caller passes the upper
     * bound as left.
     */
    private boolean isInside(int left, int right, float middle) {
        return middle <= left && middle >= right;
    }


}
