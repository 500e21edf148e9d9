package com.ixlerel.dev20707.app690550;

/**
 * Ad settings; only the placement names are used, by the AdHelper stand-in.
 */
public class AdConfig {

    public enum Placement {
        DEFAULT
    }
}
