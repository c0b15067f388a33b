/*
 * Decodes the buffered body into a Bitmap and accepts every response without screening.
 * BitmapFactory returns null for bytes it cannot decode, and that null reaches onSuccess as the
 * data.
 */
package com.calladex.health.lib.okHttp.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.HttpResponse;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {


    @Override
    public Bitmap convertSuccess(HttpResponse httpResponse) throws Exception {
        byte[] bytes = httpResponse.body();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The body is already buffered, so closing the raw response releases only the connection.
        httpResponse.raw().close();
        return bitmap;
    }

    @Override
    public FailureBean illegal(Context context, HttpResponse httpResponse) {
        return null;
    }
}
