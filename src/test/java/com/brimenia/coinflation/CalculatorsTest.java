/*
 * Exercises the four calculator screens and the about screen end to end. Each test starts the home
 * screen with prices from the stub server, taps a category button found by its view tag, then
 * starts the Intent the app queued as a running activity. Bad input is checked by the error shown
 * and by no activity being queued. Valid input is checked field by field on the result screen,
 * whose figures follow from the prices the stub serves. The open, tapCoin and calculate helpers
 * are shared with ListingsTest.
 */
package com.brimenia.coinflation;

import static com.brimenia.coinflation.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /**
     * Runs once per class; startStubServer returns at once if this JVM already holds a server, and
     * accepts a port already bound by a server started by hand.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startStubServer();
    }

    /**
     * Prices must be loaded first, or the button only shows a loading toast; the click starts
     * nothing itself, so startNext checks the queued Intent's class and builds it into a running
     * activity.
     */
    static <T extends Activity> T open(String tag, Class<T> calculator) throws Exception {
        MainActivity home = TestSupport.startWithPrices();
        home.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
        return TestSupport.startNext(calculator);
    }

    /**
     * performItemClick needs a row view, so the adapter builds a fresh one for the position, and
     * the position also serves as the id argument.
     */
    static void tapCoin(Activity calculator, int position) {
        ListView list = ((ListFragment) calculator.getFragmentManager().findFragmentById(R.id.CoinListFragment)).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the screen's Calculate button, which the layout hands to onClickCalculate. */
    static void calculate(Activity activity) {
        // The button is found by its Calculate label in the content tree and the first match is
        // clicked; get(0) throws IndexOutOfBoundsException if no view shows that text.
        ArrayList<View> buttons = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(buttons,
                activity.getString(R.string.calculate), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void silverCoinCalculatorShowsMeltValueOfTheTappedCoin() throws Exception {
        // The screen opens on the first coin in the list with a quantity of 1.
        SilverCoinActivity calculator = open("Silver", SilverCoinActivity.class);
        assertEquals("Morgan Dollar (1878-1921)", text(calculator, R.id.CoinTitle));
        assertEquals("1", text(calculator, R.id.SilverCoinQuantity));

        // Position 3 is the Roosevelt Dime row; a word instead of a number then shows the error
        // and queues no result screen.
        tapCoin(calculator, 3);
        assertEquals("Roosevelt Dime (1946-1964)", text(calculator, R.id.CoinTitle));
        type(calculator, R.id.SilverCoinQuantity, "five");
        calculate(calculator);
        assertEquals(calculator.getString(R.string.no_quantity_entered_text), text(calculator, R.id.ErrorMsg));
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.ErrorMsg).getVisibility());
        assertNull(shadowOf(TestSupport.app()).peekNextStartedActivity());

        type(calculator, R.id.SilverCoinQuantity, "5");
        calculate(calculator);
        SilverCoinResultActivity result = TestSupport.startNext(SilverCoinResultActivity.class);
        assertEquals("Roosevelt Dime (1946-1964)", text(result, R.id.SilverCoinResultTitle));
        assertEquals("90.0%", text(result, R.id.SilverCoinResultPercentValue));
        // The price line is the silver spot from the stub feed, the same figure the home screen
        // shows.
        assertEquals("$30.85/oz", text(result, R.id.SilverCoinResultPriceValue));
        assertEquals("5", text(result, R.id.SilverCoinResultQuantityValue));
        // 5 x 2.5 g x 90% = 11.25 g = 0.3617 ozt at $30.85
        assertEquals("$11.16", text(result, R.id.SilverCoinResultMeltValue));
    }

    @Test
    public void baseMetalCalculatorShowsEachMetalAndMeltValue() throws Exception {
        // The face value starts empty, so pressing Calculate straight away gives the missing face
        // value error.
        BaseMetalActivity calculator = open("BaseMetal", BaseMetalActivity.class);
        assertEquals("Lincoln Cent (1962-1982)", text(calculator, R.id.CoinTitle));
        calculate(calculator);
        assertEquals(calculator.getString(R.string.no_total_face_value_entered_text), text(calculator, R.id.ErrorMsg));

        tapCoin(calculator, 4);
        // A lone decimal point is rejected like an empty field: the error shows and no result
        // screen is queued.
        type(calculator, R.id.BaseMetalFaceValue, ".");
        calculate(calculator);
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.ErrorMsg).getVisibility());
        assertNull(shadowOf(TestSupport.app()).peekNextStartedActivity());
        type(calculator, R.id.BaseMetalFaceValue, "2");
        calculate(calculator);
        BaseMetalResultActivity result = TestSupport.startNext(BaseMetalResultActivity.class);
        assertEquals("Sacagawea Dollar (2000-date)", text(result, R.id.BaseMetalResultTitle));
        assertEquals("$2.00", text(result, R.id.BaseMetalResultTotalFaceValue));
        // $2.00 of dollar coins gives 16.20 g, that is, two coins of 8.1 g each, so the face value
        // is turned into a coin count before weighing.
        assertEquals("16.20 g", text(result, R.id.BaseMetalResultTotalWeightValue));
        // Rows of metal name and price, added in the coin's composition order.
        String[] rows = {"Copper", "$4.1200/lb", "Zinc", "$1.3500/lb", "Manganese", "$2,100/ton", "Nickel", "$7.2500/lb"};
        // The rows are read by the plain ids 1 through 8, so the result screen gives these small
        // ids to the views it adds, name then price for each metal; manganese is priced per ton
        // without decimals.
        for (int id = 1; id <= rows.length; id++)
            assertEquals(rows[id - 1], text(result, id));
        // 16.2 g: copper 88.5% at $4.12/lb, zinc 6% at $1.35/lb, manganese 3.5% at $2100/t, nickel 2% at $7.25/lb
        assertEquals("$0.14", text(result, R.id.BaseMetalResultMeltValue));
        assertEquals("88.5% Copper, 6% Zinc, 3.5% Manganese, 2% Nickel", text(result, R.id.BaseMetalCompositionList));
    }

    @Test
    public void silverScrapCalculatorPrefillsAndShowsMeltValue() throws Exception {
        // Scrap calculators open with a weight of 1 and the current spot price filled in, here
        // silver's.
        SilverScrapActivity calculator = open("SilverScrap", SilverScrapActivity.class);
        assertEquals("1", text(calculator, R.id.ScrapMetalWeightValue));
        assertEquals("30.85", text(calculator, R.id.ScrapMetalPriceValue));
        assertEquals(calculator.getString(R.string.silver_scrap_enter_weight_title), text(calculator, R.id.ScrapMetalEnterWeightTitle));

        type(calculator, R.id.ScrapMetalWeightValue, "ten");
        calculate(calculator);
        assertEquals(calculator.getString(R.string.no_scrap_weight_entered), text(calculator, R.id.ScrapMetalErrorMessage));
        type(calculator, R.id.ScrapMetalWeightValue, "10");
        // A price with a dollar sign fails to parse and gives its own error, separate from the
        // weight error.
        type(calculator, R.id.ScrapMetalPriceValue, "$30");
        calculate(calculator);
        assertEquals(calculator.getString(R.string.no_price_entered), text(calculator, R.id.ScrapMetalErrorMessage));

        ((Spinner) calculator.findViewById(R.id.ScrapMetalWeightUnitSpinner)).setSelection(1);
        ((Spinner) calculator.findViewById(R.id.ScrapMetalPuritySpinner)).setSelection(1);
        // Spinner selection listeners are delivered through the main looper, so it is idled before
        // Calculate reads the chosen unit and purity.
        shadowOf(Looper.getMainLooper()).idle();
        type(calculator, R.id.ScrapMetalPriceValue, "30");
        calculate(calculator);
        SilverScrapResultActivity result = TestSupport.startNext(SilverScrapResultActivity.class);
        // Unit index 1 comes out as grams and purity index 1 as .925.
        assertEquals("10.00 g", text(result, R.id.ScrapMetalResultWeightValue));
        assertEquals(".925", text(result, R.id.ScrapMetalResultPurityValue));
        assertEquals("$30.00/oz", text(result, R.id.ScrapMetalResultPriceValue));
        // 10 g = 0.3215 ozt x .925 x $30
        assertEquals("$8.92", text(result, R.id.ScrapMetalResultMeltValue));
        assertEquals(result.getString(R.string.silver_scrap_result_melt_value_title), text(result, R.id.ScrapMetalResultMeltTitle));
    }

    @Test
    public void goldScrapCalculatorStartsAtTheDefaultKaratAndShowsMeltValue() throws Exception {
        // Gold scrap fills in the gold spot price and preselects purity position 7, which the
        // result shows as 22K.
        GoldScrapActivity calculator = open("GoldScrap", GoldScrapActivity.class);
        assertEquals("2641.20", text(calculator, R.id.ScrapMetalPriceValue));
        assertEquals(7, ((Spinner) calculator.findViewById(R.id.ScrapMetalPuritySpinner)).getSelectedItemPosition());

        calculate(calculator);
        GoldScrapResultActivity result = TestSupport.startNext(GoldScrapResultActivity.class);
        // Nothing is typed, so the defaults carry through: a weight of 1 in troy ounces at 22K.
        assertEquals("1.00 ozt", text(result, R.id.ScrapMetalResultWeightValue));
        assertEquals("22K", text(result, R.id.ScrapMetalResultPurityValue));
        assertEquals("$2,641.20/oz", text(result, R.id.ScrapMetalResultPriceValue));
        // 22/24 of $2641.20
        assertEquals("$2,421.10", text(result, R.id.ScrapMetalResultMeltValue));
        assertEquals(result.getString(R.string.gold_scrap_result_weight_title), text(result, R.id.ScrapMetalResultWeightTitle));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        MainActivity home = TestSupport.startWithPrices();
        // clickMenuItem runs the activity's options item handler for the about item, which queues
        // AboutActivity.
        shadowOf(home).clickMenuItem(R.id.about_menu);
        AboutActivity about = TestSupport.startNext(AboutActivity.class);
        // AboutActivity sets a bare TextView as its content, so that view is the content frame's
        // only child.
        View content = ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Coinflation " + BuildConfig.VERSION_NAME, ((android.widget.TextView) content).getText().toString());
    }
}
