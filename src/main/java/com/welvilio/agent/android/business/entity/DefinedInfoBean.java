/*
 * Groups a customer unique flag with a list of content beans, serialized as cuf and tc.
 */
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 自定义信息
 */
public class DefinedInfoBean {

    /** 自定义标记 */
    @SerializedName("cuf")
    public String mCustomerUniqueFlag;

    @SerializedName("tc")
    public List<DefinedContentBean> mDefinedContentBeans;

    @Override
    public String toString() {
        // A null content list prints as null; standard lists print each DefinedContentBean through
        // its toString.
        return "DefinedInfoBean{" + "mCustomerUniqueFlag='" + mCustomerUniqueFlag + '\'' + ", mDefinedContentBeans=" + mDefinedContentBeans + '}';
    }
}
