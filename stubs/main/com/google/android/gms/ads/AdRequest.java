/*
 * Stand-in for Google Mobile Ads' AdRequest: there is no ad network to tag a request for.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
