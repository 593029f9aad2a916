package com.qq.e.ads.cfg;

/** Stand-in for the GDT ad SDK's download-confirm policy. */
public enum DownAPPConfirmPolicy {
    NOConfirm
}
