/*
 * Receives onTick calls from HandlerTickScheduler, once per scheduled tick.
 */
package countdown.listener;

public interface TickListener {
     void onTick();
}
