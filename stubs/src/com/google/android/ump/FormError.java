// Stand-in for the User Messaging Platform (not served here): an error of a consent request or form.
package com.google.android.ump;

public class FormError {
}
