package com.brimenia.coinflation.helpers;

import com.brimenia.coinflation.models.BaseMetalResult;
import com.brimenia.coinflation.models.Category;
import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.CoinDetail;
import com.brimenia.coinflation.models.MetalPrice;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.models.MetalType;
import com.brimenia.coinflation.models.Purity;
import com.brimenia.coinflation.models.SilverCoinResult;
import com.brimenia.coinflation.models.WeightUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Has all calculation conversion metal and denomination
 */
public class MetalCalculationHelper {
    /**
     * Multipliers convert to troy ounces: 480 grains × 0.00208333 ≈ 1 oz, and 20 dwt × 0.05 = 1
     * oz.
     */
    private static double mGrainToTroyOunce = 0.00208333; // grain to troy ounce
    private static double mPennyWeightToTroyOunce = 0.05; // pennyweight to troy ounce
    private static int mTroyPoundToTroyOunce = 12; // troy ounces per troy pound
    /**
     * Troy ounces per gram: 31.1035 g × 0.03215 ≈ 1 troy oz.
     */
    private static double mGramToTroyOunce = 0.0321507466; // gram to troy ounce
    /**
     * Pounds per gram, and tonnes per gram below: 1000 g × 0.0022046 ≈ 2.2046 lb.
     */
    private static double mGramToPound = 0.00220462262;
    private static double mGramToTonne = 0.000001;
    private static double mAvOunceToTroyOunce = 1.0971; // avoirdupois ounce to troy ounce
    /**
     * Milligrams in a troy ounce, used as a divisor: 31103.4768 mg / 31103.4768 = 1.0.
     */
    private static double mMilligramToTroyOunce = 31103.4768;
    private static double mAvPoundToTroyOunce = 14.583; // avoirdupois pound to troy ounce
    /**
     * Static, so each new helper replaces the price data seen by every instance.
     */
    private static MetalPriceDetail mMetalPriceDetail;

    public MetalCalculationHelper(MetalPriceDetail metalPriceDetail) {
        mMetalPriceDetail = metalPriceDetail;
    }

    /**
     * Get the melt value of a silver coin
     * @param ID
     * @param quantity
     * @return double
     */
    public double getSilverCoinMeltValue(String ID, int quantity) {
        // from a list of categories, get the category object
        // CoinDetail object returns non-null result only if ID is found
        CoinDetail coinDetail = getCoinDetail( CategoryType.Silver, ID );

        // An ID not in the Silver category makes coinDetail null and throws; so does a missing
        // silver price. Example: 24.05 g at 90% → 24.05 × 0.9 × 0.03215 ≈ 0.696 oz; 2 coins at $20
        // ≈ $27.84.
        double price = getPriceValuesByMetal( MetalType.Silver ).Price;
        double purity = getSilverCoinPurity( coinDetail.MetalPurity );
        double totalWeight = (coinDetail.Weight * purity) * mGramToTroyOunce;
        double meltValue = totalWeight * quantity * price;

        return meltValue;
    }

    public SilverCoinResult getSilverCoinResult(String ID, int quantity) {
        SilverCoinResult result = new SilverCoinResult();

        result.MeltValue = getSilverCoinMeltValue( ID, quantity );
        result.Price = getPriceValuesByMetal( MetalType.Silver ).Price;
        // A whole-number percent such as 90, unlike the fraction 0.9 used for melt value.
        result.Percent = getSilverPercent(ID);

        return result;
    }

    /**
     * Get the metal price object for the given metal
     * @param metalType
     * @return MetalPrice
     */
    public MetalPrice getPriceValuesByMetal(MetalType metalType) {
        // Returns the first match, or null if no price exists for the metal; callers reading
        // .Price then throw.
        for(MetalPrice price : mMetalPriceDetail.MetalPrices) {
            if(price.MetalType == metalType) {
                return price;
            }
        }

        return null;
    }

    /**
     * Contains Metal and Metal price object
     * @param ID
     * @param faceValue
     * @return BaseMetalResult
     */
    public BaseMetalResult getBaseMetalResult(String ID, double faceValue) {
        BaseMetalResult result = new BaseMetalResult();

        // from a list of categories, get the category object
        // CoinDetail object returns non-null result only if ID is found
        CoinDetail coinDetail = getCoinDetail( CategoryType.BaseMetal, ID );

        // Number of coins making up the face value
        double total = faceValue / coinDetail.Denomination;

        // A Denomination of 0 makes total infinite.
        double meltValue = 0.0;
        double gramToPriceUnit;

        result.MetalPriceList = new ArrayList<MetalPrice>();

        for(Purity purity : coinDetail.MetalPurity) {
            MetalPrice metalPrice = new MetalPrice();

            // Manganese is priced per tonne and every other metal per pound; this factor converts
            // grams to that unit.
            gramToPriceUnit = purity.Metal == MetalType.Manganese ? mGramToTonne : mGramToPound;
            // Example: face 1.00 / Denomination 0.05 = 20 coins; 5 g each, 75% at $3/lb → 3 ×
            // (0.0022046 × 20) × 5 × 0.75 ≈ $0.496.
            meltValue += (getPriceValuesByMetal( purity.Metal ).Price * ((gramToPriceUnit * total) * coinDetail.Weight * (purity.Percent / 100.0)));

            metalPrice.MetalType = purity.Metal;
            metalPrice.Price = getPriceValuesByMetal( purity.Metal ).Price;

            result.MetalPriceList.add( metalPrice );
        }

        // Grams for all coins together, not per coin.
        result.TotalWeight = (coinDetail.Weight * total);
        result.MetalComposition = coinDetail.MetalPurity;
        result.MeltValue = meltValue;

        return result;
    }

    /**
     * Gets Silver percent composition
     * @param ID
     * @return double
     */
    private double getSilverPercent(String ID) {
        // from a list of categories, get the category object
        // CoinDetail object returns non-null result only if ID is found
        CoinDetail coinDetail = getCoinDetail( CategoryType.Silver, ID );

        for(Purity purity : coinDetail.MetalPurity) {
            if (purity.Metal == MetalType.Silver) {
                return purity.Percent;
            }
        }

        return 0;
    }

    /**
     * Gets the CoinDetail object based from ID passed
     * @param categoryType - Base Metal or Silver
     * @param ID
     * @return CoinDetail
     */
    private CoinDetail getCoinDetail(CategoryType categoryType, String ID) {
        // Categories match categoryType.toString() ignoring case. Returns null when no category or
        // coin matches.
        if(mMetalPriceDetail != null && mMetalPriceDetail.Categories != null) {
            for(Category category : mMetalPriceDetail.Categories) {
                if(category.ID.equalsIgnoreCase(categoryType.toString())) {
                    // Parse against all coin detail in the list to get the
                    // intended coin ID
                    for(CoinDetail detail : category.CoinDetails) {
                        if(detail.ID.equalsIgnoreCase( ID )) {
                            return detail;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gets Silver composition as a fraction of the percent value
     * @param metalComposition
     * @return double
     */
    private double getSilverCoinPurity(List<Purity> metalComposition) {
        for(Purity purity : metalComposition) {
            if (purity.Metal == MetalType.Silver) {
                // Stored as a whole percent: 90 becomes 0.9. With no silver entry the result is 0,
                // so the melt value is 0.
                return purity.Percent / 100.0;
            }
        }

        return 0;
    }

    /**
     * Troy ounces × price per troy ounce × carat. carat multiplies directly, so 1.0 leaves the
     * value unchanged. Example: 10 g → 0.3215 oz × 2000 = 643.0; × 0.5833 ≈ 375.07.
     */
    public double getScrapMeltValue(double weightAmount, WeightUnit weightUnit, double carat, double metalPrice) {
        return (getWeightMultiplier(weightAmount, weightUnit) * metalPrice) * carat;
    }

    private double getWeightMultiplier(double weightAmount, WeightUnit weightUnit) {
        switch (weightUnit) {
            case Troy_Ounce:
                return weightAmount;
            case Grams:
                return weightAmount * mGramToTroyOunce;
            case Milligrams:
                return weightAmount / mMilligramToTroyOunce;
            case Avoirdupois_Ounce:
                return weightAmount / mAvOunceToTroyOunce;
            case Avoirdupois_Pound:
                return weightAmount * mAvPoundToTroyOunce;
            case Troy_Pound:
                return weightAmount * mTroyPoundToTroyOunce;
            case Grains:
                return weightAmount * mGrainToTroyOunce;
            case Pennyweight:
                return weightAmount * mPennyWeightToTroyOunce;
        }

        // Reached only for a unit not listed above, giving a melt value of 0. A null weightUnit
        // throws in the switch instead.
        return 0;
    }
}
