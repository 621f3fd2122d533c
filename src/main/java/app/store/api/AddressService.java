/*
 * Static wrappers for the address endpoints. Each builds TokenParams with the call's fields and
 * hands them, a response model class and the callback to ApiClient.request on a new
 * AddressService. Add and edit send every entry of the address's toLinkedHashMap map, while delete
 * and edit pass null in place of a model class.
 */
package app.store.api;

import app.net.ApiCallback;
import app.config.ApiUrls;
import app.stack.model.BaseModel;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.store.model.AddressDetail;
import app.store.model.AddressInfo;
import app.store.model.RegionInfo;

import java.util.List;

public class AddressService extends ApiClient {

    public static void addAddress(AddressInfo addressInfo, ApiCallback<AddressDetail> callback) {
        TokenParams params = new TokenParams();
        params.putAll(addressInfo.toLinkedHashMap());
        new AddressService().request(AddressDetail.class, ApiUrls.newAddress, params, callback);
    }

    public static void deleteAddress(int addressId, ApiCallback<BaseModel> callback) {
        TokenParams params = new TokenParams();
        params.put("addressId", addressId);
        new AddressService().request(null, ApiUrls.removeAddress, params, callback);
    }

    public static void editAddress(AddressInfo addressInfo, ApiCallback<BaseModel> callback) {
        TokenParams params = new TokenParams();
        params.putAll(addressInfo.toLinkedHashMap());
        new AddressService().request(null, ApiUrls.editAddress, params, callback);
    }

    /**
     * Paged list; pageNo and pageSize are sent as given, with no range checks here.
     */
    public static void loadAddressPage(int pageNo, int pageSize, ApiCallback<AddressDetail> callback) {
        TokenParams params = new TokenParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        new AddressService().request(AddressDetail.class, ApiUrls.myAddressList, params, callback);
    }

    /**
     * Sends the administrative code, a list of area names and a coordinate pair together, and
     * expects a RegionInfo down to street level in return.
     */
    public static void queryArea(int adCode, List<String> areaNameList, double latitude, double longitude, ApiCallback<RegionInfo> callback) {
        TokenParams params = new TokenParams();
        params.put("adCode", adCode);
        params.put("areaNameList", areaNameList);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        new AddressService().request(RegionInfo.class, ApiUrls.assumeUserArea, params, callback);
    }
}
