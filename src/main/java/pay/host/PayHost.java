package pay.host;

/**
 * 支付宿主（由 PayHostProvider 提供；目前没有调用方使用其成员）
 */
public interface PayHost {
}
