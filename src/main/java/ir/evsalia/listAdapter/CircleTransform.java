/*
 * Picasso passes in a bitmap and expects it recycled when a different one is returned. The centre
 * square is handed to G.createCircleBitmap, and both the source and the square are recycled
 * afterwards.
 */
package ir.evsalia.listAdapter;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import ir.evsalia.G;

/**
 * Picasso transformation: crops the picture to its centre square and makes it round.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The square's side is the shorter edge and the offsets centre it, e.g. 300x200 gives a
        // 200x200 crop taken from x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap output = G.createCircleBitmap(squared);
        // createBitmap can return the source itself when the crop covers all of it; this check
        // keeps that bitmap from being recycled twice.
        if (squared != source)
            source.recycle();
        squared.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso uses the key in its cache key, so every image with this transformation shares
        // the same suffix.
        return "circle";
    }
}
