// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.util.geometry;

import java.util.Objects;

/**
 * An immutable geographic position in degrees.
 */
public final class Position {

    private final double latitude;
    private final double longitude;

    private Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Returns the position with the given latitude and longitude. */
    public static Position create(double latitude, double longitude) {
        return new Position(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Position)) {
            return false;
        }
        Position other = (Position) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }
}
