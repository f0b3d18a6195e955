/*
 * Public fields for a transaction's type, customer, amount and mobile number.
 */
package com.game.goldstargame.beans;

public class Transactions {
    public String transactionType;
    public String customerName;
    public Integer amount;
    public Long mobNumber;
}
