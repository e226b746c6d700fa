package unnamed;

/**
 * Adds no methods; a named view type usable wherever BaseView is.
 */
public interface ViewContract extends BaseView {

}
