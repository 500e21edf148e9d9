/*
 * Declares a single method that reports how many items something holds.
 */
package com.ixlerel.dev20707.app690550;

public interface ItemCounter {
    int getCount();
}
