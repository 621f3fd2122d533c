/*
 * Mutable box holding one value of any type, reachable through its public field or its accessors.
 */
package app.my.holder;

public class ObjectHolder {
    public Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
