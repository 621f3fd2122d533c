package cn.brilevo.linkpharm.base.info;

/**
 * 服务器地址. 真实地址不在代码里: 这里是保留的 .example 域名下的占位地址;
 * 运行时用应用自己的 "isDev" 设置 (app.devmode.DevMode) 指向实际的服务器.
 */
public class DoMainInfo {

    private static final String[] DOMAINS = {
            // 0 正式服 (接口地址以 "/" 结尾, ApiUrls 在后面拼接路径)
            "https://api.linkpharm.example/",
            // 1 测试服
            "https://api-test.linkpharm.example/",
            // 2 RC服
            "https://api-rc.linkpharm.example/",
            // 3 神策数据接收地址 (非正式环境)
            "https://sensors.linkpharm.example/sa?project=default",
            // 4 神策数据接收地址 (正式环境)
            "https://sensors.linkpharm.example/sa?project=production",
    };

    /**
     * @param index 0 正式服, 1 测试服, 2 RC服, 3 神策数据接收地址 (非正式), 4 神策数据接收地址 (正式)
     */
    public static String getDoMainInfo(int index) {
        return DOMAINS[index];
    }
}
