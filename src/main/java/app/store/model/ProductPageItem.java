/*
 * Subclass of ProductItem that adds no fields or behaviour.
 */
package app.store.model;

import app.home.classify.model.ProductItem;

public class ProductPageItem extends ProductItem {

}
