package unnamed;

/**
 * Only ORIGINAL makes the loaders send feature=1.
 */
public enum TimelineType {
    ALL, // 微博
    UNREAD,
    ORIGINAL, // 原创微博

    BILATERAL, // 双向关注
    STATUS_BY_ME, // 我发出的
    COMMENT_AT_ME, // @我的评论
    STATUS_AT_ME, // @我的微博
    COMMENT_TO_ME, // 收到的评论
    COMMENT_BY_ME, // 发出的评论
    HOMEPAGE, // 主页
    GROUP_LIST, // 分组关注
    /**
     * NONE has no request of its own and goes through the default branches.
     */
    NONE;

}
