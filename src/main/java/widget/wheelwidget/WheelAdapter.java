/*
 * Item count and item text that WheelView measures and draws from.
 */
package widget.wheelwidget;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
