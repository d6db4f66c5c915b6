package com.mivorio.dev672710.app730730;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefers 4 bytes per pixel, e.g. a 1080x1920 image decodes to about 8.3 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
