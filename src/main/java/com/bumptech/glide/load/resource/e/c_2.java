package com.bumptech.glide.load.resource.e;

import com.bumptech.glide.load.b.k;

/**
 * Maps a k of Z to a k of R; getId names the conversion.
 */
public interface c_2<Z, R> {
    k<R> 示(k<Z> toTranscode);

    String getId();
}
