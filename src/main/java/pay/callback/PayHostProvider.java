/*
 * Supplies the PayHost instance to payment code that needs it.
 */
package pay.callback;

import pay.host.PayHost;

public interface PayHostProvider {
    PayHost getPayHost();
}
