/*
 * Maps a domain type to the base address of the reporting server.
 */
package com.ew.rpt.report;

/**
 * Addresses of the reporting server: the primary domain (type 1) and the backup (type 0).
 */
class DomainUrls {

    private static final String PRIMARY = "https://rpt.report-sdk.example";
    private static final String BACKUP = "http://rpt.report-sdk.example";

    /**
     * @param requestType 1 for the reporting endpoints
     */
    static String getUrl(int requestType, int domainType) {
        return getBaseUrl(domainType, true);
    }

    static String getBaseUrl(int domainType, boolean isCn) {
        // Only 0 selects the backup address. 1, and every other value, selects the primary.
        return domainType == 0 ? BACKUP : PRIMARY;
    }
}
