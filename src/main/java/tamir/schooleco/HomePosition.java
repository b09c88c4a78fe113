package tamir.schooleco;

/**
 * Plain public fields so Gson can read and write it as is; world is the world's id string.
 */
public class HomePosition {
    public String world;
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;

    public HomePosition() {}

    public HomePosition(String world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
