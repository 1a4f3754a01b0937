package com.brimenia.coinflation.helpers;

import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringFormatHelper {

    /**
     * Format string into currency format
     * @param amount
     * @return string
     */
    public static String getCurrencyFormat(double amount) {
        // Symbol, separators and decimals follow the device's default locale.
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
        return currencyFormatter.format(amount);
    }

    /**
     * Format string into currency format for metal price by ounce
     * such as $500.00/oz
     * @param amount
     * @return string
     */
    public static String getMetalPriceByOunceFormat(double amount) {
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
        return currencyFormatter.format(amount) + "/oz";
    }

    /**
     * Better than integer formatting
     * @param value
     * @return string
     */
    public static String getDecimalWithCommaFormat(double value) {
        // '#' drops trailing zeros: 1234.5 → "1,234.5" and 2.0 → "2". Rounding is HALF_EVEN.
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###.##");
        return decimalFormat.format( value );
    }

    /**
     * Format from decimal to percent
     * @param value
     * @return string - item% format
     */
    public static String getDecimalToPercentFormat(double value) {
        // %s prints Double.toString: 12.5 → "12.5%" and 90.0 → "90.0%".
        return String.format( "%s%%", value );
    }

    /**
     * Better than integer formatting
     * @param value
     * @return string - limit to two decimal places
     */
    public static String getDecimalFormat(double value) {
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", value);
    }

    /**
     * Format for any weight unit
     * @param value
     * @param weightUnit
     * @return string - item weight unit type
     */
    public static String getWeightFormat(double value, String weightUnit) {
        // ".00" forces two decimals, but no leading zero is kept: 0.5 → ".50 g".
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###.00");
        String formattedString = decimalFormat.format( value );
        return String.format("%s %s", formattedString, weightUnit);
    }
    /**
     * Format for weight by gram
     * @param value
     * @return string - items weight
     */
    public static String getWeightByGramFormat(double value) {
        return getWeightFormat(value, "g");
    }

    /**
     * Format string into currency format for metal price by pound
     * such as $10.0000/lb
     * @param amount
     * @return string
     */
    public static String getMetalPriceByPoundFormat(double amount) {
        // The "$" is fixed text whatever the locale: 10 → "$10.0000/lb".
        return String.format("$%.4f/lb", amount);
    }

    /**
     * Format string into currency format for metal price by ton
     * such as $10.5/ton
     * @param amount
     * @return string
     */
    public static String getMetalPriceByTonFormat(double amount) {
        // "$" and "/ton" are literal text in the pattern: 10.5 → "$10.5/ton".
        DecimalFormat decimalFormat = new DecimalFormat("$###,###,###.##/ton");
        return decimalFormat.format( amount );
    }

    /**
     * Takes a string and capitalizes the first char
     * @param target
     * @return string
     */
    public static final String asUpperCaseFirstChar(final String target) {
        return (target == null || target.length() == 0) ?
                target :
                (new StringBuilder()).append(Character.toUpperCase(target.charAt(0))).append(
                        target.length() > 1 ? target.substring(1) : "").toString();
    }

    /**
     * Provided a double, converts to string format
     * @param percent
     * @return String
     */
    public static String getCompositionPercent(double percent) {
        String convertedPercent;

        // Whole values print without decimals: 75.0 → "75", while 2.5 → "2.5".
        if(percent % 1 == 0) {
            convertedPercent = String.format("%.0f", percent);
        }
        else {
            convertedPercent = Double.toString(percent);
        }

        return convertedPercent;
    }

    /**
     * Receives a date string in the following format:
     * 11-13-2012 22:40:42
     * then returns
     * 11/13/12 10:40 PM EDT
     * @param metalUpdate
     * @return formatted date, or an empty string if it cannot be parsed
     */
    public static String getParsedMetalUpdateDate(String metalUpdate) {
        String newDateString = "";

        try {
            // Parse and format both use the device time zone, so the clock fields pass through
            // unchanged and 'EDT' is only literal text.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
            Date date = sdf.parse(metalUpdate);
            newDateString = (String) DateFormat.format( "M/dd/yy h:mm a 'EDT'", date);

        } catch (ParseException e) { }

        return newDateString;
    }

    public static String getMetalPurityPercentFormat(String percent, String metal) {
        // "90", "Silver" → "90% Silver, ". The trailing ", " lets entries be joined one after
        // another.
        return String.format("%s%% %s, ", percent, metal);
    }
}
