/*
 * Holds one bid that is tied to a market time rather than a date. Every value, including points
 * and the mobile number, is kept as a string.
 */
package com.game.goldstargame.beans;

public class StarlineBid {
    public String timestamp;
    public String marketTime;
    public String gameName;
    public String digit;
    public String points;
    public String mobNumber;

    public StarlineBid(){}
    public StarlineBid(String timestamp, String marketTime, String gameName, String digit, String points, String mobNumber) {
        this.timestamp = timestamp;
        this.marketTime = marketTime;
        this.gameName = gameName;
        this.digit = digit;
        this.points = points;
        this.mobNumber = mobNumber;
    }
}
