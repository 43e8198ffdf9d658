/*
 * Holds one limited-time offer's timer: start sets the expiry from durationMillis, while
 * setExpiryTime restores a known expiry, and both mark the offer active and started. isExpired is
 * true only once it is started and the expiry is past. getTimeLeftText formats the remaining time
 * and blinks it by swapping colons for spaces on odd whole seconds of
 * LimitedTimeOfferManager.refreshTimer.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.PlatformService;

public class LimitedTimeOfferInfo {

    //The Offer Id
    public String offerId;
    public String title;
    //The duration in milliseconds for which the offer will be valid
    public long durationMillis;
    //The timestamp when the offer will expire
    public long expiryTime;
    //The purchase limit of this offer
    public int purchaseLimit;
    public int priority=1;

    public boolean started = false; //If the offer's timer is started
    public boolean active; //If the offer is currently active

    public LimitedTimeOfferInfo(String offerId, long durationMillis, String title) {
        this.offerId = offerId;
        this.durationMillis = durationMillis;
        this.title = title;

        started = false;
    }

    public void start() {
        expiryTime = PlatformService.currentTimeMillis() + durationMillis;
        active = true;
        started = true;
    }

    public int getPriority() {
        return priority;
    }

    public String getTimeLeftText() {
        if( (LimitedTimeOfferManager.refreshTimer.getWholeSeconds()%2)==0)
        return formatTime(expiryTime - PlatformService.currentTimeMillis());

        return formatTime(expiryTime - PlatformService.currentTimeMillis()).replaceAll(":"," ");
    }
    /**
     * Splits milliseconds into whole hours, minutes and seconds: 3,725,000 ms gives "1h:2m",
     * 125,000 ms gives "2m:5s", and anything under one second gives "LAST CHANCE".
     */
    public final String formatTime(long time) {
        int seconds = (int) (time / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        seconds = seconds - hours * 3600 - minutes * 60;

        if(hours == 0){
            if(minutes == 0){
                if(seconds == 0){
                    return "LAST CHANCE";
                }
                return minutes+"m:"+seconds+"s";
            }
            return minutes+"m:"+seconds+"s";
        }

        return hours+"h:" +minutes+"m";
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isExpired() {
        // An offer that was never started is never expired, even though its expiryTime stays 0.
        return (expiryTime - PlatformService.currentTimeMillis() < 0) && isStarted();
    }


    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
        this.active = true;
        this.started = true;
    }
}
