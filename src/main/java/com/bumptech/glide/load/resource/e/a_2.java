package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.resource.bitmap.j;

public class a_2 implements c_2<com.bumptech.glide.load.resource.d.a_2, com.bumptech.glide.load.resource.a.b_2> {
    private final c_2<Bitmap, j> YW;

    public a_2(c_2<Bitmap, j> transcoder) {
        this.YW = transcoder;
    }

    @Override
    public k<com.bumptech.glide.load.resource.a.b_2> 示(k<com.bumptech.glide.load.resource.d.a_2> toTranscode) {
        com.bumptech.glide.load.resource.d.a_2 gifBitmap = toTranscode.get();
        // When hy() gives a bitmap k, it goes through YW; otherwise hz() is returned unchanged.
        k<Bitmap> bitmapResource = gifBitmap.hy();
        // Both branches are cast through raw k, since neither result is typed as a k of b_2.
        return bitmapResource != null
                ? (k<com.bumptech.glide.load.resource.a.b_2>) (k) this.YW.示(bitmapResource)
                : (k<com.bumptech.glide.load.resource.a.b_2>) (k) gifBitmap.hz();
    }

    @Override
    public String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
