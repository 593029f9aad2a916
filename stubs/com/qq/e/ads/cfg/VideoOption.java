package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK's video options (not served by any registry): FeedAdLoader only
 * builds one and hands it on.
 */
public class VideoOption {

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
