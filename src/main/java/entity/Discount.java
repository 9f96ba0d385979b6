package entity;

import java.text.DecimalFormat;

/**
 * The discount of a priced line, written like Receivingreturndetail's as "-10 +5 -P2": seven
 * percentage slots kept as fractions (-0.1, 0.05) and a direct amount (-2). The entities keep the
 * slots in their own columns and copy them in and out of this.
 */
final class Discount {

    final float[] percentages;
    final double direct;

    Discount(float[] percentages, double direct) {
        this.percentages = percentages;
        this.direct = direct;
    }

    // Tokens are split on single spaces and a token's position picks its slot; a token with P is
    // the direct amount (the last one counts) and tokens past the seventh are ignored. Null or
    // blank text gives no discount. With skipBlanks the text is trimmed and empty tokens are passed
    // over; without it, an empty token in the first seven places does not parse. Returns null when
    // a token does not parse.
    static Discount parse(String text, boolean skipBlanks) {
        float[] percentages = new float[7];
        double direct = 0;
        if (text != null && !text.trim().isEmpty()) {
            String[] split = (skipBlanks ? text.trim() : text).toUpperCase().split(" ");
            try {
                for (int i = 0; i < split.length; i++) {
                    if (split[i].contains("P")) {
                        direct = Double.parseDouble(split[i].replace("P", "").replace("+", ""));
                    } else if (i < 7 && !(skipBlanks && split[i].isEmpty())) {
                        percentages[i] = Float.parseFloat(split[i].replace("+", "")) / 100;
                    }
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return new Discount(percentages, direct);
    }

    // Percentages shown times 100 with a "+" on positives, then the direct amount after "P".
    @Override
    public String toString() {
        String temp = "";
        DecimalFormat format = new DecimalFormat("0.##");
        for (float percentage : percentages) {
            if (percentage != 0) {
                temp += (percentage > 0 ? "+" : "") + format.format(percentage * 100) + " ";
            }
        }
        if (direct != 0) {
            temp += (direct > 0 ? "+P" : "-P") + format.format(Math.abs(direct));
        }
        return temp.trim();
    }

    // Each percentage compounds on the running price, then the direct amount is added: price 100
    // with "-10 -5 -P2" gives 83.5.
    double net(double price) {
        double temp = price;
        for (float percentage : percentages) {
            temp += temp * percentage;
        }
        return temp + direct;
    }
}
