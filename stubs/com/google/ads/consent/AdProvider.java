// Stand-in for Google's consent SDK (com.google.ads.consent), which no registry serves.
package com.google.ads.consent;

public class AdProvider {
    private final String name;

    AdProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
