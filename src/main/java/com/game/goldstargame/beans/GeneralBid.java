/*
 * Holds one bid in public string fields. FullSangamBidScreen fills digit with the open and close
 * panna joined together, leaves gameType null and writes the object to the database.
 */
package com.game.goldstargame.beans;

public class GeneralBid {
    /**
     * submitBid uses this value in database keys and sets it to null before writing.
     */
    public String timestamp;
    public String date;
    public String gameName;
    public String gameType;
    public String digit;
    public String points;
    public String mobNumber;

    public GeneralBid(){}

    public GeneralBid(String timestamp, String date, String gameName, String gameType, String digit, String points, String mobNumber) {
        this.timestamp = timestamp;
        this.date = date;
        this.gameName = gameName;
        this.gameType = gameType;
        this.digit = digit;
        this.points = points;
        this.mobNumber = mobNumber;
    }
}
