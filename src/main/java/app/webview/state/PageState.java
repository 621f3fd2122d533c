/*
 * Event passed to StateListeners, with type set to TYPE_TITLE or TYPE_PROGRESS and title filled in
 * for title events.
 */
package app.webview.state;

public class PageState
{
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_PROGRESS = 2;

    public int type;
    public String title;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }
}
