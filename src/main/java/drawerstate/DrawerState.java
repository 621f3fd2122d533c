/*
 * Three drawer positions: left open, right open, or closed.
 */
package drawerstate;

public enum DrawerState {
    LEFTOPEN,
    RIGHTOPEN,
    CLOSE
}
