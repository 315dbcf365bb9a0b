// Stand-in for the Facebook Audience Network SDK: there is no ad network here, so no ad is ever served.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
