package unnamed;

public class StatusExtra {
}
