// Stand-in for the crash-reporting SDK (com.zeda.crash): told of an uncaught exception.
package com.zeda.crash;

public interface HandleExceptionCallback {
    void onHandleException(Throwable ex);
}
