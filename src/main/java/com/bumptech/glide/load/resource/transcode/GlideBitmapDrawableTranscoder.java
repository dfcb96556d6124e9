/*
 * Wraps a decoded Bitmap resource as a GlideBitmapDrawable resource. The drawable is built against
 * the Resources given to the constructor, and the BitmapPool is handed to the returned wrapper.
 * The class fits the Bitmap-to-GlideBitmapDrawable transcoder type that
 * GifBitmapWrapperDrawableTranscoder takes in its constructor.
 */
package com.bumptech.glide.load.resource.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawableResource;

public class GlideBitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, GlideBitmapDrawable> {
    private final BitmapPool bitmapPool;
    private final Resources resources;

    public GlideBitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<GlideBitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
        // Every call builds a new GlideBitmapDrawable from resources and the bitmap, and hands
        // bitmapPool to the returned wrapper.
        return new GlideBitmapDrawableResource(new GlideBitmapDrawable(this.resources, toTranscode.get()), this.bitmapPool);
    }

    /**
     * The id is a fixed string, so every instance reports the same conversion id whatever
     * Resources or pool it holds.
     */
    @Override
    public String getId() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
