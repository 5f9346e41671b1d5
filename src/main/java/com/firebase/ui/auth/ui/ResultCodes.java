/*
 * Holds one deprecated integer result-code constant, with the value 10.
 */
package com.firebase.ui.auth.ui;

@Deprecated
public class ResultCodes {
    @Deprecated
    public static final int RESULT_NO_NETWORK = 10;
}
