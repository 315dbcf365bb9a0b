// Stand-in for Google Mobile Ads: there is no ad network here, so no ad is ever served.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

/** A served native ad's assets; none is served here. */
public abstract class NativeAd {
    /** The headline. */
    public abstract CharSequence b();

    /** The images. */
    public abstract List<Image> c();

    /** The body. */
    public abstract CharSequence d();

    /** The icon, or the logo of a content ad. */
    public abstract Image e();

    /** The call to action. */
    public abstract CharSequence f();

    public abstract static class Image {
        public abstract Drawable a();
    }
}
