/*
 * A static holder: one public array field, with no methods or other state of its own.
 */
package adlayout;

/**
 * Layout settings of the house ads: the product ids that the start screen publishes in its
 * setupLayout.
 */
public final class AdLayoutConfig {
    public static int[] productIds;
}
