/*
 * Mutable holder pairing a map place detail with an integer amount; both fields are public and are
 * also reachable through getters and setters.
 */
package app.my.holder;

import com.baidu.mapapi.search.core.PoiDetailInfo;

public class PoiHolder {
    public PoiDetailInfo poiDetail;

    /**
     * Starts at 0 with either constructor, since neither of them sets it.
     */
    public int amount = 0;

    public PoiHolder() {
    }

    public void setPoiDetail(PoiDetailInfo poiDetail) {
        this.poiDetail = poiDetail;
    }

    public PoiDetailInfo getPoiDetail() {
        return poiDetail;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public PoiHolder(PoiDetailInfo poiDetail) {
        this.poiDetail = poiDetail;
    }

    public int getAmount() {
        return amount;
    }


}
