/*
 * Requests articles from the dynamicInfoList endpoint through HomeApi, parses the results as
 * ArticleInfo and reports them to the given ApiCallback. Each call builds new TokenParams and a
 * new HomeApi. loadDynamics sends only the token parameters, while loadDynamicPage also adds
 * pageNum and pageSize.
 */
package c.a.a.dynamic.net

import app.net.request.ApiClient
import app.net.request.TokenParams
import app.product.api.HomeApi
import app.product.model.ArticleInfo
import app.config.ApiUrls
import app.net.ApiCallback

class DynamicWebHelper : ApiClient() {

    companion object {

        fun loadDynamics(listener: ApiCallback<ArticleInfo>) {
            val params = TokenParams()
            HomeApi().request(
                    ArticleInfo::class.java,
                    ApiUrls.dynamicInfoList,
                    params,
                    listener
            )
        }

        /**
         * Uses the same endpoint as loadDynamics, so the two requests differ only in the paging
         * fields.
         */
        fun loadDynamicPage(pageNum: Int, pageSize: Int, listener: ApiCallback<ArticleInfo>) {
            val params = TokenParams()
            params["pageNum"] = pageNum
            params["pageSize"] = pageSize
            HomeApi().request(
                    ArticleInfo::class.java,
                    ApiUrls.dynamicInfoList,
                    params,
                    listener
            )
        }
    }

}
