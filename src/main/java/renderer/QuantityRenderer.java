package renderer;

/**
 * Right-aligned quantities as "#,##0.##", so whole numbers show no decimals.
 */
public class QuantityRenderer extends AmountRenderer {

    public QuantityRenderer() {
        super("#,##0.##");
    }
}
