package com.bumptech.glide.load.resource.e;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.resource.bitmap.j;

public class b_2 implements c_2<Bitmap, j> {
    private final com.bumptech.glide.load.b.a.c_2 QU;
    private final Resources Xj;

    public b_2(Resources resources, com.bumptech.glide.load.b.a.c_2 bitmapPool) {
        this.Xj = resources;
        this.QU = bitmapPool;
    }

    @Override
    public k<j> 示(k<Bitmap> toTranscode) {
        // Every call builds a new j from Xj and the bitmap, and hands QU to the returned wrapper.
        return new com.bumptech.glide.load.resource.bitmap.k(new j(this.Xj, toTranscode.get()), this.QU);
    }

    @Override
    public String getId() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
