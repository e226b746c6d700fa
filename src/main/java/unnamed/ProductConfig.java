package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * The Google Play products of the Pro edition.
 */
public class ProductConfig {
    public static final String SKU_PRIME = "share_prime";

    private final List<String> products;

    public ProductConfig(Context context) {
        products = Collections.singletonList(SKU_PRIME);
    }

    public List<String> getProducts() {
        return products;
    }
}
