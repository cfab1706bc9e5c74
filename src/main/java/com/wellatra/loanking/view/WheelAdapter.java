package com.wellatra.loanking.view;

/**
 * Supplies the items a WheelView shows.
 */
public interface WheelAdapter {

    /**
     * Number of items on the wheel.
     */
    int getItemsCount();

    /**
     * Text of the item at index.
     */
    String getItem(int index);

    /**
     * Longest item in characters; used to size a wheel whose width is not fixed.
     */
    int getMaximumLength();
}
