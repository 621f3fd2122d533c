/*
 * Base for cart entries with two separate flags, one for normal selection and one for edit-mode
 * selection, both false by default.
 */
package app.cart.model;

import app.stack.model.BaseModel;

public abstract class SelectableItem extends BaseModel {
    public boolean isSelected = false;
    public boolean isEditSelected = false;
}
