package app.ui.widget.list.page.api;

/** A list that loads its data page by page (PageListView, TitPageListLayout). */
public interface SpecialPageView {
    /** Asks the listener for the next page. */
    void loadPage();

    void setOnPageListener(OnPageListener pageListener);

    /** The page asked for has arrived (or failed); whether more pages remain. */
    void finishLoad(boolean haveMoreData);

    void setHaveMoreData(boolean haveMore);

    void setFooterVisibility(boolean visible);

    /** Loads the next page when the list asks for it. */
    interface OnPageListener {
        void loadPage();
    }
}
