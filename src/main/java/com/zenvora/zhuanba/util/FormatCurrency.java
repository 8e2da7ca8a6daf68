/*
 * Turns a score string into money by dividing by 1000 and keeping two decimals, cutting off extra
 * digits rather than rounding them.
 */
package com.zenvora.zhuanba.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatCurrency {

    public static String formatMoney(String score) {
        double value = Double.parseDouble(score);
        // Scores under 10 give '0.00'. A score of 15 becomes 0.015, is formatted as '0.015' and
        // then cut to '0.01'.
        if (value < 10.0) {
            return "0.00";
        }
        double d = value / 1000;
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        String result = df.format(d);
        return result.substring(0, result.indexOf(".") + 3);
    }

    public static String formatTotalMoney(String score){
        double d = Double.parseDouble(score) / 1000;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.DOWN);
        // Grouping is on, so 1234567 gives '1,234.56' in locales that use ',' for grouping.
        nf.setGroupingUsed(true);
        return nf.format(d);
    }

}
