/*
 * Holds one diagnosis entry (ICD code and name, tag, id) plus a selection flag. The adapter-aware
 * setSelected limits how many entries in an adapter's list can be selected, while setSelectNoLimit
 * and setSelected(boolean) change the flag with no check.
 */
package app.order.model;

import app.order.adapter.UserSicknessAdapter;

import app.util.CollectionUtils;
import app.common.util.ToastUtils;

import app.stack.model.BaseModel;

public class DiagnosisItem extends BaseModel {

    public String icdCode;
    public String icdName;
    public String tagName;
    public int id;
    public boolean isPresetTag = false;

    public boolean isSelected = false;

    public DiagnosisItem() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelectNoLimit(boolean selected) {
        isSelected = selected;
    }

    /**
     * Counts selected items in the adapter's data only when selecting. If that count is 5, it
     * shows a toast and returns false, leaving the flag unchanged. Deselecting keeps the count at
     * 0, so it always succeeds.
     */
    public boolean setSelected(boolean selected, UserSicknessAdapter mAdapter) {
        int selectedCount = 0;
        if (selected && CollectionUtils.isNotEmpty(mAdapter.getData())) {
            for (DiagnosisItem item : mAdapter.getData()) {
                if (item.isSelected) {
                    selectedCount++;
                }
            }
        }

        if (selectedCount == 5) {
            ToastUtils.show("最多只能添加5种确诊疾病");
            return false;
        }

        isSelected = selected;
        return true;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String mtimeTimestamp;
}
