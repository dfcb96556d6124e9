package com.bumptech.glide.load.resource.e;

import com.bumptech.glide.load.b.k;

public class e<Z> implements c_2<Z, Z> {
    /**
     * One shared instance serves every Z because 示 returns its input unchanged.
     */
    private static final e<?> YZ = new e();

    public static <Z> c_2<Z, Z> hB() {
        return (c_2<Z, Z>) YZ;
    }

    @Override
    public k<Z> 示(k<Z> toTranscode) {
        return toTranscode;
    }

    @Override
    public String getId() {
        return "";
    }
}
