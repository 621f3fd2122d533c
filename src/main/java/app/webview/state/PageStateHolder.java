/*
 * Keeps a lazily created listener list and the last dispatched state, and passes each state to
 * every listener in the order they were added.
 */
package app.webview.state;

import java.util.ArrayList;

public class PageStateHolder
{
    public PageState state;

    public ArrayList<StateListener> listeners;

    public void addListener(final StateListener listener)
    {
        if(listeners == null)
        {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void dispatchState(final PageState pageState)
    {
        // When no listener was ever added, the state is dropped and not stored.
        if(listeners == null) return;
        state = pageState;
        for (final StateListener listener : listeners)
        {
            listener.onStateChanged(pageState);
        }
    }

    public void clear()
    {
        state = null;
        if(listeners != null)
        {
            listeners.clear();
        }
        // After clear, addListener creates a new list, so the holder can be reused.
        listeners = null;
    }
}
