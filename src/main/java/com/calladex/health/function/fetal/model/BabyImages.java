/*
 * Holds a static table that maps an index to a baby drawable resource id.
 */
package com.calladex.health.function.fetal.model;

import com.calladex.health.R;

import java.io.Serializable;

public class BabyImages implements Serializable {
	/**
	 * Has 40 entries: indices 0 to 2 all give bb3, and from index 3 each index i gives bb(i+1), so
	 * index 39 gives bb40; any index outside 0..39 throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] babyImage = new int[]
    {		
		R.drawable.bb3,R.drawable.bb3,R.drawable.bb3,R.drawable.bb4,R.drawable.bb5,
		R.drawable.bb6,R.drawable.bb7,R.drawable.bb8,R.drawable.bb9,R.drawable.bb10,
		R.drawable.bb11,R.drawable.bb12,R.drawable.bb13,R.drawable.bb14,R.drawable.bb15,
		R.drawable.bb16,R.drawable.bb17,R.drawable.bb18,R.drawable.bb19,R.drawable.bb20,
		R.drawable.bb21,R.drawable.bb22,R.drawable.bb23,R.drawable.bb24,R.drawable.bb25,
		R.drawable.bb26,R.drawable.bb27,R.drawable.bb28,R.drawable.bb29,R.drawable.bb30,
		R.drawable.bb31,R.drawable.bb32,R.drawable.bb33,R.drawable.bb34,R.drawable.bb35,
		R.drawable.bb36,R.drawable.bb37,R.drawable.bb38,R.drawable.bb39,R.drawable.bb40
    };
}
