/*
 * Holds one ad's settings as plain fields with getters and setters, along with the JSON key names
 * those values are read under; it does no parsing or checking itself.
 */
package app.melsaria.innateapps;

class CustomAdInfo {

	protected static final String AD_TYPE_JSON_TAG 		= "type";
	protected static final String IMAGE_URL_JSON_TAG 	= "image_url";
	protected static final String IMAGE_URL_1_JSON_TAG  = "image_url1";
	protected static final String CLICK_URL_JSON_TAG 	= "url";
	protected static final String TIME_JSON_TAG			= "time";
	/**
	 * An ad type of 0 means no ad, and because an int field starts at 0, a new instance reads as
	 * NO_ADS until setAdType is called.
	 */
	protected static final int NO_ADS 				= 0;

	private int adType;
	/**
	 * The URL fields start as empty strings, so their getters return "" rather than null unless
	 * null is set on purpose.
	 */
	private String adImageURL = "";
	private String adImageURLLandscapeBanner = "";
	private String adClickURL = "";
	private int bannerAdShowTimeLimit;

	protected void setAdType(int adType) {
		this.adType = adType;
	}

	protected int getAdType() {
		return adType;
	}

	protected void setAdImageURL(String adImageURL) {
		this.adImageURL = adImageURL;
	}

	protected String getAdImageURL() {
		return adImageURL;
	}

	protected void setAdImageURLLandscapeBanner(String adImageURLLandscapeBanner) {
		this.adImageURLLandscapeBanner = adImageURLLandscapeBanner;
	}

	protected String getAdImageURLLandscapeBanner() {
		return adImageURLLandscapeBanner;
	}

	protected void setAdClickURL(String adClickURL) {
		this.adClickURL = adClickURL;
	}

	protected String getAdClickURL() {
		return adClickURL;
	}

	protected void setBannerAdShowTimeLimit(int bannerAdShowTimeLimit) {
		this.bannerAdShowTimeLimit = bannerAdShowTimeLimit;
	}

	protected int getBannerAdShowTimeLimit() {
		return bannerAdShowTimeLimit;
	}
}
