/*
 * Turns JSON from JSONParserHelper into model objects. The context-and-flag constructor loads
 * metal and coin JSON into static fields, and getMetalPriceDetail parses them: first the quotes,
 * then the categories through getCategoryDetails and its two private array helpers. The other
 * constructors wrap an already-parsed MetalPriceDetail, which the lookups by MetalType or
 * CategoryType scan by matching category IDs while ignoring case. getEbayItems fetches and parses
 * listings on its own, independent of the metal data. Because the JSON fields are static, every
 * instance parses whatever the most recent loading constructor stored.
 */
package com.brimenia.coinflation.providers;

import android.content.Context;
import android.widget.Toast;

import com.brimenia.coinflation.BaseApplication;
import com.brimenia.coinflation.R;
import com.brimenia.coinflation.helpers.JSONParserHelper;
import com.brimenia.coinflation.helpers.StringFormatHelper;
import com.brimenia.coinflation.models.Category;
import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.CoinDetail;
import com.brimenia.coinflation.models.EbayBidDetail;
import com.brimenia.coinflation.models.EbayBidType;
import com.brimenia.coinflation.models.EbayItem;
import com.brimenia.coinflation.models.EbayResult;
import com.brimenia.coinflation.models.MetalPrice;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.models.MetalType;
import com.brimenia.coinflation.models.MetalWeightUnit;
import com.brimenia.coinflation.models.Purity;
import com.brimenia.coinflation.models.ScrapMetalPurity;
import com.brimenia.coinflation.models.WeightUnit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentProvider {
	
	/**
	 * Resolves the resource strings that name JSON nodes; it stays null with the single-argument
	 * constructor, so methods that read resources or the application need one of the other
	 * constructors.
	 */
	private Context mContext;
	/**
	 * Static, so all instances share the JSON last loaded, and constructing a new loading instance
	 * replaces it for every other instance.
	 */
	private static JSONObject mJsonMetalData;
	private static JSONObject mJsonCoinData;
	/**
	 * Parsed detail scanned by the lookups; the wrapping constructors set it, and two lookups can
	 * also fill it from BaseApplication.
	 */
	private MetalPriceDetail mMetalPriceDetail;
	
	/**
	 * Loads both JSON documents eagerly, passing isMetalFetchScheduled unchanged to
	 * getJSONMetalData.
	 */
	public ContentProvider(Context context, boolean isMetalFetchScheduled) {
		
		mContext = context;
		JSONParserHelper jsonParserHelper = new JSONParserHelper(context);
		mJsonMetalData = jsonParserHelper.getJSONMetalData(isMetalFetchScheduled);
		mJsonCoinData = jsonParserHelper.getJSONCoinData();
	}

	/**
	 * Wraps a detail without a Context, so only lookups that touch neither resources nor the
	 * application work, such as getMetalPriceByMetalType.
	 */
	public ContentProvider(MetalPriceDetail metalPriceDetail) {
		mMetalPriceDetail = metalPriceDetail;
	}
	
	/**
	 * Keeps the context as well, so lookups can fall back to BaseApplication when the detail has
	 * no categories.
	 */
	public ContentProvider(Context context, MetalPriceDetail offlineMetalPriceDetail) {
		mMetalPriceDetail = offlineMetalPriceDetail;
		mContext = context;
	}
	
	/**
	 * Reads the raw date node and formats it through StringFormatHelper; any failure, including
	 * unset JSON, yields the text "Error".
	 */
	private String getMetalUpdateDate() {
		
		String updatedDate = "Error";
		
		try {
			
			String rawUpdatedDate = mJsonMetalData.getString(mContext.getString(R.string.metalsync_json_update_date_node));
			updatedDate = StringFormatHelper.getParsedMetalUpdateDate(rawUpdatedDate);
			
		} catch (Exception e) {
			updatedDate = "Error";
		}
		
		return updatedDate;
	}
	
	/**
	 * Delegates to getMetalPriceDetail, so it parses the static JSON rather than returning
	 * mMetalPriceDetail.
	 */
	public MetalPriceDetail getOfflineMetalPrices() {
		return getMetalPriceDetail();
	}
	
	/**
	 * Builds a fresh detail on each call: the date first, then one MetalPrice per array entry,
	 * then the categories. If anything throws outside the per-entry catch, a toast is shown and
	 * the fields not yet assigned stay null; e.g. a category failure after 281 leaves MetalPrices
	 * set and Categories null.
	 */
	public MetalPriceDetail getMetalPriceDetail() {
		
		MetalPriceDetail metalPriceDetail = new MetalPriceDetail();
		metalPriceDetail.UpdatedDate = getMetalUpdateDate();
		
		try {
			
			JSONArray jsonMetalPrices = mJsonMetalData.getJSONArray(mContext.getString(R.string.metalsync_json_prices_node));
			
			List<MetalPrice> metalPriceList = new ArrayList<MetalPrice>();
			MetalPrice metalPrice;
			
			for (int i = 0; i < jsonMetalPrices.length(); i++) {
				
				metalPrice = new MetalPrice();
				
				JSONObject jsonObj = jsonMetalPrices.getJSONObject(i);
				
				// A JSONException keeps the partly filled MetalPrice in the list; e.g. a missing
				// move node leaves Move at 0.0. An unknown metal name throws
				// IllegalArgumentException, which escapes this catch and ends the whole parse.
				try {
					
					// The name passes through asUpperCaseFirstChar before valueOf, which needs an
					// exact constant name such as Silver.
					metalPrice.MetalType = MetalType.valueOf(StringFormatHelper.asUpperCaseFirstChar(jsonObj.getString(mContext.getString(R.string.metalsync_json_metal_node))));
					metalPrice.Price = jsonObj.getDouble(mContext.getString(R.string.metalsync_json_value_node));
					metalPrice.Direction = jsonObj.getString(mContext.getString(R.string.metalsync_json_direction_node));
					metalPrice.Move = jsonObj.getDouble(mContext.getString(R.string.metalsync_json_move_node));
					
				} catch (JSONException e) {}
				
				metalPriceList.add(metalPrice);
			}
			
			metalPriceDetail.MetalPrices = metalPriceList;
			metalPriceDetail.Categories = getCategoryDetails();			
			
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_LONG).show();
		}
		
		return metalPriceDetail;
	}

	/**
	 * Scans the wrapped quotes and returns the first match's price, or 0.0 when the metal has no
	 * quote, so a missing quote looks like a zero price; MetalPrices must be non-null.
	 */
	public double getMetalPriceByMetalType(MetalType metalType) {

		for (MetalPrice mp : mMetalPriceDetail.MetalPrices)
			if (mp.MetalType == metalType)
				return mp.Price;

		return 0.0;
	}
	
	/**
	 * Parses the category array from the coin JSON. Each category gets either coins (non-scrap) or
	 * weight units and purities (scrap). A JSONException stops parsing and returns the categories
	 * finished so far, dropping the one in progress.
	 */
	private List<Category> getCategoryDetails() {
		
		List<Category> categoryList = new ArrayList<Category>();
		
		try {
			
			JSONArray jsonCategories = mJsonCoinData.getJSONArray(mContext.getString(R.string.asset_data_category_node));
			
			for (int i = 0; i < jsonCategories.length(); i++) {
				
				Category category = new Category();
				JSONObject jsonObj = jsonCategories.getJSONObject(i);
				
				category.ID = jsonObj.getString("id");
				category.Name = jsonObj.getString("name");
				category.IsScrap = jsonObj.getBoolean("isScrap");
				
				if (!category.IsScrap) {
					
					List<CoinDetail> coinDetailList = new ArrayList<CoinDetail>();
					JSONArray jsonCoins = jsonObj.getJSONArray("coins");
					CoinDetail coinDetail;
					
					for (int j = 0; j < jsonCoins.length(); j++) {
						
						coinDetail = new CoinDetail();
						JSONObject jsonCoinObj = jsonCoins.getJSONObject(j);
						coinDetail.ID = jsonCoinObj.getString("id");
						coinDetail.Name = jsonCoinObj.getString("name");
						coinDetail.Image = jsonCoinObj.getString("image");
						coinDetail.Weight = jsonCoinObj.getDouble("weight");
						coinDetail.EbayKeyword = jsonCoinObj.getString("ebayStr");

						// Read only when the category ID equals BaseMetal ignoring case, e.g.
						// "basemetal"; other coins keep a null Denomination.
						if (category.ID.equalsIgnoreCase(CategoryType.BaseMetal.toString()))
							coinDetail.Denomination = jsonCoinObj.getDouble("denomination");
						
						List<Purity> purityList = new ArrayList<Purity>();
						JSONArray jsonPurities = jsonCoinObj.getJSONArray("purity");
						
						Purity purity;
						
						for (int k = 0; k < jsonPurities.length(); k++) {
							purity = new Purity();
							JSONObject jsonPurity = jsonPurities.getJSONObject(k);
							// Unlike the price parse, the name goes to valueOf unchanged, so the
							// JSON must use the exact enum case; an unknown name throws
							// IllegalArgumentException, which this method doesn't catch.
							purity.Metal = MetalType.valueOf(jsonPurity.getString("metal"));
							purity.Percent = jsonPurity.getDouble("percent");
							purityList.add(purity);
						}
						
						coinDetail.MetalPurity = purityList;
						coinDetailList.add(coinDetail);					
					}
					category.CoinDetails = coinDetailList;
					
				} else {
					
					// Scrap category values
					category.MetalWeightList = getWeightUnitList(jsonObj.getJSONArray("weightUnit"));
					// A missing weightUnit or puritySelection array makes getJSONArray throw
					// before the helper runs, which ends the whole category parse.
					category.ScrapMetalPurityList = getScrapMetalPurityList(jsonObj.getJSONArray("puritySelection"));
				}
				
				categoryList.add(category);
			}
			
		} catch (JSONException e) {}
		
		return categoryList;
	}
	
	/**
	 * Any exception stops the loop, including a name with no matching WeightUnit, and the units
	 * parsed before the failing entry are returned.
	 */
	private List<MetalWeightUnit> getWeightUnitList(JSONArray jsonWeightList) {
		
		List<MetalWeightUnit> metalWeightUnitList = new ArrayList<MetalWeightUnit>();
		MetalWeightUnit metalWeightUnit;
		
		try {
			
			for (int i = 0; i < jsonWeightList.length(); i++) {
				
				metalWeightUnit = new MetalWeightUnit();
				JSONObject jsonObj = jsonWeightList.getJSONObject(i);
				
				metalWeightUnit.Abbrevation = jsonObj.getString("unit");
				metalWeightUnit.Name = jsonObj.getString("name");
				
				// Use the name from the json file to set the weight unit enum.
				metalWeightUnit.UnitType = WeightUnit.valueOf(jsonObj.getString("name").replace(" ", "_"));
				
				metalWeightUnitList.add(metalWeightUnit);
			}
			
		} catch (Exception e) {}
		
		return metalWeightUnitList;
	}
	
	/**
	 * Any exception stops the loop, and the options parsed before the failing entry are returned.
	 */
	private List<ScrapMetalPurity> getScrapMetalPurityList(JSONArray jsonScrapMetalPurities) {
		
		List<ScrapMetalPurity> purityList = new ArrayList<ScrapMetalPurity>();
		ScrapMetalPurity scrapPurity;
		
		try {
			
			for (int i = 0; i < jsonScrapMetalPurities.length(); i++) {
				
				scrapPurity = new ScrapMetalPurity();
				JSONObject jsonObj = jsonScrapMetalPurities.getJSONObject(i);
				
				scrapPurity.DisplayName = jsonObj.getString("displayName");
				scrapPurity.OptionName = jsonObj.getString("optionName");				
				scrapPurity.Value = jsonObj.getDouble("value");
				scrapPurity.EbayKeyword = jsonObj.getString("ebayStr");
				
				// Ex: displayName, optionName, value, ebayStr
				purityList.add(scrapPurity);
			}

		} catch (Exception e) {}
		
		return purityList; 
	}
	
	/**
	 * Returns the list of the first category whose ID matches the type ignoring case;
	 * getCategoryDetails leaves that list null for non-scrap categories. The empty list is
	 * returned only when no ID matches, and there is no BaseApplication fallback here.
	 */
	public List<ScrapMetalPurity> getScrapMetalPurityList(CategoryType categoryType) {
		
		List<ScrapMetalPurity> purityList = new ArrayList<ScrapMetalPurity>();
		
		for (Category category : mMetalPriceDetail.Categories)
			if (category.ID.equalsIgnoreCase(categoryType.toString()))
				return category.ScrapMetalPurityList;
		
		return purityList; 
	}
	
	public List<MetalWeightUnit> getWeightUnitList(CategoryType categoryType) {
		
		List<MetalWeightUnit> weightUnitList = new ArrayList<MetalWeightUnit>();
		
		// Fetches from BaseApplication and caches the result in the field, so later lookups on
		// this instance skip the fetch; this needs mContext.
		if (mMetalPriceDetail == null || mMetalPriceDetail.Categories == null)
			mMetalPriceDetail = ((BaseApplication)mContext.getApplicationContext()).getMetalPriceDetail();
		
		if (mMetalPriceDetail != null && mMetalPriceDetail.Categories != null)
			for (Category category : mMetalPriceDetail.Categories)
				if (category.ID.equalsIgnoreCase(categoryType.toString()))
					return category.MetalWeightList;
		
		return weightUnitList;
	}
	
	/**
	 * Same lookup as getWeightUnitList, but for coins; scrap categories keep CoinDetails null, so
	 * a scrap type returns null rather than the empty list.
	 */
	public List<CoinDetail> getCoinDetailListByCategory(CategoryType categoryType) {
		
		List<CoinDetail> coinDetailList = new ArrayList<CoinDetail>();
		
		if (mMetalPriceDetail == null || mMetalPriceDetail.Categories == null)
			mMetalPriceDetail = ((BaseApplication)mContext.getApplicationContext()).getMetalPriceDetail();
		
		if (mMetalPriceDetail != null && mMetalPriceDetail.Categories != null)
			for (Category category : mMetalPriceDetail.Categories)
				if (category.ID.equalsIgnoreCase(categoryType.toString()))
					return category.CoinDetails;
		
		return coinDetailList;
	}	
	
	private JSONArray getEbayListings(JSONObject ebayJsonObj) {

		// The ebay Json data may hold its items under either of two parent nodes.  The main node
		// is tried first; if it has no items, the node with similar items is used instead.
		// Cases where there are no matches at all return empty results.

		JSONArray ebayListings = null;

		try {

			ebayListings = ebayJsonObj.getJSONArray(mContext.getString(R.string.ebay_ads_json_parent_node));

		} catch (JSONException e) {}

		// An empty main array counts as no match; e.g. zero main items but three similar ones
		// yields the three similar items.
		if (ebayListings == null || ebayListings.length() == 0) {

			try {

				ebayListings = ebayJsonObj.getJSONArray(mContext.getString(R.string.ebay_ads_json_similiar_parent_node));

			} catch (JSONException e) {}
		}

		// An empty array instead of null lets the caller's loop simply run zero times.
		return ebayListings != null ? ebayListings : new JSONArray();
	}
		
	/**
	 * Fetches listings for the keyword and category, then parses each into an EbayItem. A
	 * JSONException in the impression URL or in any item's required field ends the parse, leaving
	 * EbayItems null while ImpressionURL keeps whatever was read.
	 */
	public EbayResult getEbayItems(String searchKeyword, CategoryType categoryType) {
		
		EbayResult ebayResult = new EbayResult();
		List<EbayItem> ebayItemList = new ArrayList<EbayItem>();
		JSONParserHelper jsonParserHelper = new JSONParserHelper(mContext);		
		JSONObject jsonEbayAdsData = jsonParserHelper.getJSONEbayAdsData(searchKeyword, categoryType);
		
		try {
			
			// Required: if this node is missing, no listings are parsed at all.
			ebayResult.ImpressionURL = jsonEbayAdsData.getString(mContext.getString(R.string.ebay_ads_json_impression_url));
			
			JSONArray jsonEbayListings = getEbayListings(jsonEbayAdsData);
			
			for (int i = 0; i < jsonEbayListings.length(); i++) {
				
				EbayItem ebayItem = new EbayItem();
				
				JSONObject jsonEbayItem = jsonEbayListings.getJSONObject(i);
				
				ebayItem.Description = jsonEbayItem.getString(mContext.getString(R.string.ebay_ads_json_description_node));
				ebayItem.PictureURL = jsonEbayItem.getString(mContext.getString(R.string.ebay_ads_json_picture_url_node));
				ebayItem.EbayURL = jsonEbayItem.getString(mContext.getString(R.string.ebay_ads_json_ebay_url_node));
				ebayItem.ItemID = jsonEbayItem.getString(mContext.getString(R.string.ebay_ads_json_item_id_node));
				ebayItem.TimeLeft = jsonEbayItem.getString(mContext.getString(R.string.ebay_ads_json_time_left_node));
				// The flag arrives as text; "true" in any letter case, e.g. "TRUE", gives true,
				// and anything else gives false.
				ebayItem.TopRatedSeller = jsonEbayItem.getString(mContext.getString(R.string.ebay_ads_json_top_rated_seller_node)).equalsIgnoreCase("true");

				// Each item may carry a buy-it-now detail and a current-bid detail.
				List<EbayBidDetail> ebayBidDetailList = new ArrayList<EbayBidDetail>();
				
				// Each node is read in its own try, so a missing buy-it-now node doesn't block the
				// current bid; the list ends with zero, one or two entries, buy-it-now first.
				try {
										
					JSONObject jsonEbayBuyItNow = jsonEbayItem.getJSONObject(mContext.getString(R.string.ebay_ads_json_buy_it_now_node));					
					EbayBidDetail ebayBidDetail = new EbayBidDetail();
					
					ebayBidDetail.BidType = EbayBidType.BuyItNow;
					ebayBidDetail.Price = jsonEbayBuyItNow.getString(mContext.getString(R.string.ebay_ads_json_bid_price_node));
					ebayBidDetail.Title = jsonEbayBuyItNow.getString(mContext.getString(R.string.ebay_ads_json_bid_title_node));
					
					ebayBidDetailList.add(ebayBidDetail);
					
				} catch (JSONException e) { // Buy it now info is not provided (not available) or wasn't returned properly.
				}

				try {
					
					JSONObject jsonEbayCurrentBid = jsonEbayItem.getJSONObject(mContext.getString(R.string.ebay_ads_json_current_bid_price_node));					
					EbayBidDetail ebayBidDetail = new EbayBidDetail();
					
					ebayBidDetail.BidType = EbayBidType.CurrentBid;
					ebayBidDetail.Price = jsonEbayCurrentBid.getString(mContext.getString(R.string.ebay_ads_json_bid_price_node));
					ebayBidDetail.Title = jsonEbayCurrentBid.getString(mContext.getString(R.string.ebay_ads_json_bid_title_node));
					
					ebayBidDetailList.add(ebayBidDetail);
					
				} catch (JSONException e) {}
				
				ebayItem.BidDetail = ebayBidDetailList;
				ebayItemList.add(ebayItem);
			}
			
			ebayResult.EbayItems = ebayItemList;
			
		} catch (JSONException e) {}
		
		return ebayResult;
	}
}
