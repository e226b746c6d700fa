package unnamed;

public class SendContent {
}
