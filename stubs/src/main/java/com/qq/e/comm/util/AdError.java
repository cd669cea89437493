// Stand-in for the GDT ad SDK's AdError (com.qq.e.comm.util): why no ad came.
package com.qq.e.comm.util;

public class AdError {
    /** The only answer of this stand-in: there is no ad. */
    public static final int NO_AD = 5004;
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
