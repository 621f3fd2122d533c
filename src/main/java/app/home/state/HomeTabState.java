/*
 * Holds the selected home tab index, which is 0 until set.
 */
package app.home.state;

public class HomeTabState {

    public int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
