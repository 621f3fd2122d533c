/*
 * Declares an empty public class that carries no state or behaviour.
 */
package app.cart.holder;

public class Marker {
}
