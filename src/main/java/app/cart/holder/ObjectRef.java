/*
 * Wraps one mutable Object reference so callers can share it and replace its value later.
 */
package app.cart.holder;

public class ObjectRef {
    public Object value = null;

    public ObjectRef(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
