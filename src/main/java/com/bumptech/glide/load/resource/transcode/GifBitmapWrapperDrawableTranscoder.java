package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

public class GifBitmapWrapperDrawableTranscoder implements ResourceTranscoder<GifBitmapWrapper, GlideDrawable> {
    private final ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapDrawableResourceTranscoder;

    public GifBitmapWrapperDrawableTranscoder(ResourceTranscoder<Bitmap, GlideBitmapDrawable> transcoder) {
        this.bitmapDrawableResourceTranscoder = transcoder;
    }

    @Override
    public Resource<GlideDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
        GifBitmapWrapper gifBitmap = toTranscode.get();
        // When getBitmapResource() gives a bitmap Resource, it goes through
        // bitmapDrawableResourceTranscoder; otherwise getGifResource() is returned unchanged.
        Resource<Bitmap> bitmapResource = gifBitmap.getBitmapResource();
        // Both branches are cast through raw Resource, since neither result is typed as a Resource
        // of GlideDrawable.
        return bitmapResource != null
                ? (Resource<GlideDrawable>) (Resource) this.bitmapDrawableResourceTranscoder.transcode(bitmapResource)
                : (Resource<GlideDrawable>) (Resource) gifBitmap.getGifResource();
    }

    @Override
    public String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
