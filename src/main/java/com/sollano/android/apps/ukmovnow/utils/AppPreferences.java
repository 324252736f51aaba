/*
 * Keeps app settings in the application's default SharedPreferences: the ad codes and ad providers
 * each screen uses, per-screen on/off flags, a timer-ad interval and pending state, an
 * announcement message and a few activity-state flags. Each getter reads one fixed key and returns
 * a default when it is missing. Each setter opens a new editor, writes one key and commits it
 * before returning.
 */
package com.sollano.android.apps.ukmovnow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * Opened once in the constructor; every getter and setter goes through this same preferences
     * file.
     */
    private SharedPreferences prefs;
    /**
     * Reassigned by every setter, so it only ever holds the editor of the most recent write;
     * nothing reads it between calls.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences(Context cntxt) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntxt);
    }
    public String getBannerAd() {
        // An empty string means no banner ad code has been saved yet, so callers get "" rather
        // than null on a fresh install.
        return prefs.getString("banner_ad", "");
    }

    public void setBannerAd(String adCode) {
        editor = prefs.edit();
        editor.putString("banner_ad", adCode);
        // commit() writes to disk synchronously on the calling thread, and its boolean result is
        // dropped, so a failed write goes unnoticed here.
        editor.commit();
    }

    public String getInterAd() {
        return prefs.getString("inter_ad", "");
    }

    public void setInterAd(String adCode) {
        editor = prefs.edit();
        editor.putString("inter_ad", adCode);
        editor.commit();
    }

    /**
     * The link is stored under "chat_room". As with every key here, the string itself is what ties
     * this write to any later read, so renaming it strands values saved earlier.
     */
    public void setChatRoom(String link){
        editor = prefs.edit();
        editor.putString("chat_room", link);
        editor.commit();
    }


    public boolean isMainScreen() {
        // All screen flags default to false, so a screen counts as disabled until its setter has
        // stored true.
        return prefs.getBoolean("main_screen", false);
    }


    public void setMainScreen(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("main_screen", isEnable);
        editor.commit();
    }

    public boolean isCatScreen() {
        return prefs.getBoolean("cat_screen", false);
    }

    public void setCatScreen(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("cat_screen", isEnable);
        editor.commit();
    }
    public boolean isSearchScreen() {
        return prefs.getBoolean("search_screen", false);
    }

    public void setSearchScreen(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("search_screen", isEnable);
        editor.commit();
    }

    public boolean isPlayerScreen() {
        return prefs.getBoolean("player_screen", false);
    }

    public void setPlayerScreen(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("player_screen", isEnable);
        editor.commit();
    }

    public void setScheduleScreen(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("schedule_screen", isEnable);
        editor.commit();
    }

    public void setEpgScreen(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("epg_screen", isEnable);
        editor.commit();
    }

    public boolean isFavScreen() {
        return prefs.getBoolean("fav_screen", false);
    }

    public void setFavScreen(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("fav_screen", isEnable);
        editor.commit();
    }


    public void setTimerAd(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("timer_ad", isEnable);
        editor.commit();
    }



    /**
     * The interval is kept as a String and defaults to "5". Callers must parse it themselves, and
     * a stored value that is not a number is returned unchanged.
     */
    public String getTimerAdInterval() {
        return prefs.getString("timer_ad_interval", "5");
    }

    public void setTimerAdInterval(String msg) {
        editor = prefs.edit();
        editor.putString("timer_ad_interval", msg);
        editor.commit();
    }
    public String getTimerAdSelectedAd() {
        // Every selected-ad getter falls back to "admob" when nothing has been saved, so that
        // provider is the default for the timer ad and for each screen.
        return prefs.getString("timer_ad_selected-ad", "admob");
    }

    public void setTimerAdSelectedAd(String msg) {
        editor = prefs.edit();
        editor.putString("timer_ad_selected-ad", msg);
        editor.commit();
    }

    public String getMainScreenSelectedAd() {
        return prefs.getString("SES_MAIN_SCREEN_AD_Selected_AD", "admob");
    }

    public void setMainScreenSelectedAd(String msg) {
        editor = prefs.edit();
        editor.putString("SES_MAIN_SCREEN_AD_Selected_AD", msg);
        editor.commit();
    }
    public String getSearchScreenSelectedAd() {
        return prefs.getString("SES_SEARCH_SCREEN_AD_Selected_AD", "admob");
    }

    public void setSearchScreenSelectedAd(String msg) {
        editor = prefs.edit();
        editor.putString("SES_SEARCH_SCREEN_AD_Selected_AD", msg);
        editor.commit();
    }


    public String getFavScreenSelectedAd() {
        return prefs.getString("SES_FAV_SCREEN_AD_Selected_AD", "admob");
    }

    public void setFavScreenSelectedAd(String msg) {
        editor = prefs.edit();
        editor.putString("SES_FAV_SCREEN_AD_Selected_AD", msg);
        editor.commit();
    }

    public void setLiveMatchScreenSelectedAd(String msg) {
        editor = prefs.edit();
        editor.putString("SES_LIVE_MATCH_SCREEN_AD_Selected_AD", msg);
        editor.commit();
    }

    public String getPlayerScreenSelectedAd() {
        return prefs.getString("SES_PLAYER_SCREEN_AD_Selected_AD", "admob");
    }

    public void setPlayerScreenSelectedAd(String msg) {
        editor = prefs.edit();
        editor.putString("SES_PLAYER_SCREEN_AD_Selected_AD", msg);
        editor.commit();
    }


    public String getAnnouncMsg() {
        return prefs.getString("announc_msg", "");
    }

    public void setAnnouncMsg(String msg) {
        editor = prefs.edit();
        editor.putString("announc_msg", msg);
        editor.commit();
    }

    public void setTimerAdServiceStarted(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("timer_ad_service_started", isEnable);
        editor.commit();
    }


    public void setChromcastOption(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("chromcast_option", isEnable);
        editor.commit();
    }
    public void setUserOnPlayerActivity(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("user_on_player_activity", isEnable);
        editor.commit();
    }
    /**
     * Because this flag lives in persistent preferences, it stays true across restarts until
     * something stores false through setTimerAdPending.
     */
    public boolean isTimerAdPending() {
        return prefs.getBoolean("is_timer_ad_pending", false);
    }

    public void setTimerAdPending(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("is_timer_ad_pending", isEnable);
        editor.commit();
    }


    /**
     * Uses an upper-case SES_ key like the selected-ad entries; the exact spelling must match on
     * both read and write.
     */
    public boolean isTrailerActivity() {
        return prefs.getBoolean("SES_IS_TRAILER_ACTIVITY", false);
    }

    public void setTrailerActivity(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("SES_IS_TRAILER_ACTIVITY", isEnable);
        editor.commit();
    }


    public void setWebviewAd(boolean isEnable) {
        editor = prefs.edit();
        editor.putBoolean("SES_WEBVIEW_AD", isEnable);
        editor.commit();
    }

    public void setWebviewAdRedirectLink(String msg) {
        editor = prefs.edit();
        editor.putString("SES_WEBVIEW_AD_REDIRECT_LINK", msg);
        editor.commit();
    }

}
