/*
 * Checks MetalCalculationHelper's melt-value arithmetic through its public results. One test feeds
 * each weight unit the amount that equals one troy ounce and expects the full price back. The
 * other builds a one-coin base-metal price table and checks the total weight, the value and the
 * price reported per metal.
 */
package com.brimenia.coinflation.helpers;

import static org.junit.Assert.assertEquals;

import com.brimenia.coinflation.models.BaseMetalResult;
import com.brimenia.coinflation.models.Category;
import com.brimenia.coinflation.models.CoinDetail;
import com.brimenia.coinflation.models.MetalPrice;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.models.MetalType;
import com.brimenia.coinflation.models.Purity;
import com.brimenia.coinflation.models.WeightUnit;

import java.util.Arrays;

import org.junit.Test;

public class MetalCalculationHelperTest {

    @Test
    public void everyWeightUnitConvertsToTroyOunces() {
        MetalCalculationHelper helper = new MetalCalculationHelper(new MetalPriceDetail());
        // Each pair is a unit and how many of that unit make one troy ounce, for example
        // 31.1034768 grams, 480 grains or 20 pennyweight; the 0.001 tolerance below absorbs the
        // rounded avoirdupois factors 1.0971 and 14.583.
        Object[][] ounces = {
                {WeightUnit.Troy_Ounce, 1.0}, {WeightUnit.Troy_Pound, 1 / 12.0}, {WeightUnit.Grams, 31.1034768},
                {WeightUnit.Milligrams, 31103.4768}, {WeightUnit.Grains, 480.0}, {WeightUnit.Pennyweight, 20.0},
                {WeightUnit.Avoirdupois_Ounce, 1.0971}, {WeightUnit.Avoirdupois_Pound, 1 / 14.583}};
        for (Object[] unit : ounces)
            // One troy ounce's worth of each unit at $100/oz and full purity is $100.
            assertEquals(unit[0].toString(), 100.0,
                    helper.getScrapMeltValue((Double) unit[1], (WeightUnit) unit[0], 1.0, 100.0), 0.001);
        // Purity scales the value.
        assertEquals(75.0, helper.getScrapMeltValue(1.0, WeightUnit.Troy_Ounce, 0.75, 100.0), 1e-9);
    }

    @Test
    public void baseMetalIsPricedPerPoundAndManganesePerTonne() {
        CoinDetail coin = new CoinDetail();
        coin.ID = "half";
        coin.Weight = 10.0;
        coin.Denomination = 0.5;
        // Percents are on a 0 to 100 scale, so each metal is half of the coin's 10 g.
        coin.MetalPurity = Arrays.asList(purity(MetalType.Copper, 50), purity(MetalType.Manganese, 50));
        Category category = new Category();
        category.ID = "basemetal";
        category.CoinDetails = Arrays.asList(coin);
        MetalPriceDetail prices = new MetalPriceDetail();
        prices.Categories = Arrays.asList(category);
        prices.MetalPrices = Arrays.asList(price(MetalType.Copper, 2.0), price(MetalType.Manganese, 1000.0));

        // One dollar's worth of a 0.5 coin is two coins, hence 20 g in all and 10 g of each metal.
        BaseMetalResult result = new MetalCalculationHelper(prices).getBaseMetalResult("half", 1.0);

        // Two coins, 20 g: 10 g of copper at $2/lb and 10 g of manganese at $1000/t.
        assertEquals(20.0, result.TotalWeight, 1e-9);
        // 10 g is 0.0220462262 lb, so copper adds 2 × 0.0220462262 ≈ $0.0441; 10 g is 0.00001 t,
        // so manganese adds $0.01, for about $0.0541.
        assertEquals(2.0 * 0.0220462262 + 1000.0 * 0.00001, result.MeltValue, 1e-9);
        // The list is expected in the coin's metal order, so index 1 is manganese, reported at its
        // per-tonne price unchanged.
        assertEquals(MetalType.Manganese, result.MetalPriceList.get(1).MetalType);
        assertEquals(1000.0, result.MetalPriceList.get(1).Price, 0);
    }

    /**
     * Builds one metal's share of a coin for the purity list above.
     */
    private static Purity purity(MetalType metal, double percent) {
        Purity purity = new Purity();
        purity.Metal = metal;
        purity.Percent = percent;
        return purity;
    }

    private static MetalPrice price(MetalType metal, double value) {
        MetalPrice price = new MetalPrice();
        price.MetalType = metal;
        price.Price = value;
        return price;
    }
}
