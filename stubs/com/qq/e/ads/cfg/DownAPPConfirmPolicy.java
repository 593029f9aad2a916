package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK's download-confirm policy (not served by any registry).
 */
public enum DownAPPConfirmPolicy {
    NOConfirm
}
