/*
 * Hostname check for HTTPS connections made by the config uploader. When the uploader reports a
 * timeout, it defers entirely to the platform's default verifier. Otherwise it also requires a
 * peer host that is present and does not contain a fixed marker string.
 */
package app.network;

import com.welvilio.config.ConfigUploader;
import com.welvilio.log.LogManager;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SslHostnameVerifier implements HostnameVerifier {
    /**
     * The reporter from the parent.
     */
    public ConfigUploader reporter;

    public SslHostnameVerifier(ConfigUploader reporter) {
        this.reporter = reporter;
    }

    @Override
    public boolean verify(String s, SSLSession session) {
        if (ConfigUploader.isTimeout(this.reporter)) {
            HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return verifier.verify(s, session);
        }

        String peerHost = session.getPeerHost();
        if (peerHost != null)
            LogManager.getLogger().info("peerHost : " + peerHost);
        // All three conditions must hold. A null peer host fails before the default verifier is
        // asked.
        return peerHost != null && !peerHost.contains("317844B0CDB0A832")
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, session);
    }
}
