package unnamed;

public class ArticleItem {
}
