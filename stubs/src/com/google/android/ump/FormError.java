// Stand-in for the User Messaging Platform (not served here): an error of a consent request or form.
package com.google.android.ump;

public class FormError {
    final int errorCode;
    final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
