package unnamed;

public class CommentReplyList {
}
