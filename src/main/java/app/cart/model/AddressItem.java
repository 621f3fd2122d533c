/*
 * A selectable cart entry that carries the user's address text.
 */
package app.cart.model;

public class AddressItem extends SelectableItem {
    public String userAddress;
}
