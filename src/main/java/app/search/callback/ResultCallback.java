package app.search.callback;

import app.home.classify.model.ProductSearchParams;

/**
 * Callback receiving the product search parameters.
 */
public interface ResultCallback {
    void onResult(ProductSearchParams result);
}
