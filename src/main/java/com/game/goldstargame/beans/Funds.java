/*
 * Holds an Integer amount with a Date timestamp in two public, mutable fields.
 */
package com.game.goldstargame.beans;

import java.util.Date;

public class Funds {
    public Integer amount;
    public Date timestamp;

    public Funds(){}
    public Funds(Integer amount, Date timestamp) {
        this.amount = amount;
        this.timestamp = timestamp;
    }
}
