/* Stand-in for the User Messaging Platform (an ad consent service that cannot be had here):  a form error. */
package com.google.android.ump;

public class FormError {
}
