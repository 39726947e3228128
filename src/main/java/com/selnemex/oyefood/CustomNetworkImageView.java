/*
 * Wraps Volley's NetworkImageView so that a null passed to setImageBitmap redraws the last
 * non-null bitmap instead. Until a first non-null bitmap arrives, the null is passed on and the
 * view is cleared as usual.
 */
package com.selnemex.oyefood;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Keeps the last bitmap set on it when NetworkImageView would clear the view.
 */
public class CustomNetworkImageView extends NetworkImageView {
    /**
     * Latest non-null bitmap given to setImageBitmap; null until one arrives.
     */
    private Bitmap localBitmap;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            localBitmap = bm;
        }
        super.setImageBitmap(localBitmap);
    }
}
