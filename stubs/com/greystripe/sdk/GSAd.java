// Stand-in for the Greystripe SDK: the ad handed to GSAdListener callbacks.
package com.greystripe.sdk;

public interface GSAd {
}
