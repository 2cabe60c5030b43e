// Stand-in for com.google.android.gms.location.LocationResult (fused location provider,
// play-services-location). The served provider needs Google Play services on the device and
// delivers nothing under Robolectric, so the project carries this plain result holder.
// Written from the project's callers; only what they use.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A batch of positions, oldest first.
 */
public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations == null ? Collections.<Location>emptyList() : locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * The newest position, or null for an empty batch.
     */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
