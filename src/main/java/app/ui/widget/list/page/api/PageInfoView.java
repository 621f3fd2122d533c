package app.ui.widget.list.page.api;

/** A paged list that knows its page size and the number of pages. */
public interface PageInfoView {
    int getPageSize();

    void setPageSize(int pageSize);

    void setTotalPage(int count);
}
