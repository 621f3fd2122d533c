/*
 * Holds one link key whose string value is the same as its name.
 */
package app.user.constant;

public class LinkConstants {
    public static final String LINK_PHARMACY = "LINK_PHARMACY";
}
