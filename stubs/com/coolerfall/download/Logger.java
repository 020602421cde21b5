/* Replacement for com.coolerfall.download, not served here. */
package com.coolerfall.download;

public interface Logger {
    void log(String message);
}
