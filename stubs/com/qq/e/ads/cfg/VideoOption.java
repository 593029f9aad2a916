package com.qq.e.ads.cfg;

/** Stand-in for the GDT ad SDK's video options: FeedAdLoader only builds one and hands it on. */
public class VideoOption {

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
