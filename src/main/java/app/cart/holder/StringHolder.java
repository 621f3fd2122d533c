/*
 * Boxes one mutable String so a shared reference can have its value replaced later; null is
 * allowed.
 */
package app.cart.holder;

public class StringHolder {
    public String value = null;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
