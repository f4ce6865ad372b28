/*
 * Plain holder for one ad decoded by InMobiHelper.parseAds. It keeps display text, icon and
 * screenshot metadata as strings, the landing targets, and tracking urls per event type. Event 8
 * can carry up to three urls, held in the First, Second and Third fields and sent by the matching
 * Track*UrlTask. Fields the response leaves out stay null.
 */
package com.dranelio.launcher.free.data;

public class InMobiAd {
	public String title;	
	public String description;
	public String landingUrl;
	public String cta;
	public double rating;
	public String iconWidth;
	public String iconHeight;
	public String iconUrl;
	public String iconAspectRatio;
	public String screenshotsWidth;
	public String screenshotsHeight;
	public String screenshotsUrl;
	public String screenshotsAspectRatio;
	public String landingPage;
	public String beaconUrl;
	public String eventUrl1;
	public String eventUrl8First;
	public String eventUrl8Second;
	public String eventUrl8Third;
	public String eventUrl18;
	public String eventUrl120;
	
	@Override
	public String toString() {
	    return "InMobiAd [title=" + title + ", description=" + description
	        + ", landingURL=" + landingUrl + ", cta=" + cta + ", rating="
	        + rating + ", icon_width=" + iconWidth + ", icon_height="
	        + iconHeight + ", icon_url=" + iconUrl + ", icon_aspectRatio="
	        + iconAspectRatio + ", screenshots_width=" + screenshotsWidth
	        + ", screenshots_height=" + screenshotsHeight
	        + ", screenshots_url=" + screenshotsUrl
	        + ", screenshots_aspectRatio=" + screenshotsAspectRatio
	        + ", landingPage=" + landingPage + ", beaconUrl=" + beaconUrl
	        + ", url_ET_1=" + eventUrl1 + ", url_ET_8_1=" + eventUrl8First
	        + ", url_ET_8_2=" + eventUrl8Second + ", url_ET_8_3=" + eventUrl8Third
	        + ", url_ET_18=" + eventUrl18 + ", url_ET_120="
	        + eventUrl120 + "]";
    }
}
