// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.util.geometry;

import java.util.Objects;

import net.brilador.util.Timestamp;

/**
 * An immutable geographic position in degrees at a point in time.
 */
public final class PositionTime {

    private final double latitude;
    private final double longitude;
    private final Timestamp time;

    private PositionTime(double latitude, double longitude, Timestamp time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    /** Returns the position with the given latitude and longitude at the given time. */
    public static PositionTime create(double latitude, double longitude, Timestamp time) {
        return new PositionTime(latitude, longitude, Objects.requireNonNull(time, "time"));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Timestamp getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PositionTime)) {
            return false;
        }
        PositionTime other = (PositionTime) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0
                && time.equals(other.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, time);
    }
}
