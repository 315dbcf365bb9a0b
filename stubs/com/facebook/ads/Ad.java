// Stand-in for the Facebook Audience Network SDK: there is no ad network here, so no ad is ever served.
package com.facebook.ads;

public interface Ad {
}
