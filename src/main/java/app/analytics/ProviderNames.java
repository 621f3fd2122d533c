/*
 * Exposes SensorsAnalyticsProvider's fully qualified class name as a shared string constant.
 */
package app.analytics;

import app.analytics.sensors.SensorsAnalyticsProvider;

public class ProviderNames {
    public static final String SENSORS_PROVIDER_CLASS_NAME = SensorsAnalyticsProvider.class.getName();

}
