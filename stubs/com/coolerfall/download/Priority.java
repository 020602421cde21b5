/* Replacement for com.coolerfall.download, not served here. */
package com.coolerfall.download;

public enum Priority {
    NORMAL
}
