/*
 * Holds an account in public fields. FullSangamBidScreen reads only the walletBalance child, as a
 * Long, from the users node keyed by mobile number.
 */
package com.game.goldstargame.beans;

public class User {
    public String name;
    public String mobNumber;
    public String password;
    public Long walletBalance;
    public String MPIN;
    public Boolean access;
    public String role;

    public User(){}
    public User(String name, String mobNumber, String password, Long walletBalance, String MPIN, Boolean access) {
        this.name = name;
        this.mobNumber = mobNumber;
        this.password = password;
        this.walletBalance = walletBalance;
        this.MPIN = MPIN;
        this.access = access;
        // The full constructor always sets role to "user"; the no-argument constructor leaves role
        // null.
        this.role = "user";
    }
}
