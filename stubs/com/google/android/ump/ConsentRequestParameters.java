/* Stand-in for the User Messaging Platform (an ad consent service that cannot be had here):  the parameters of a consent update. */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
