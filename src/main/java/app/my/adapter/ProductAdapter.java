/*
 * Reuses the search product list adapter unchanged, passing only the row layout.
 */
package app.my.adapter;

import app.search.adapter.SearchProductAdapter;

public class ProductAdapter extends SearchProductAdapter {

    public ProductAdapter(int layoutResId) {
        super(layoutResId);
    }
}
