package com.game.goldstargame.utilities;

import com.game.goldstargame.beans.GeneralBid;
import com.game.goldstargame.beans.StarlineBid;

import java.util.ArrayList;

public class UtilityClass {
    private ArrayList<StarlineBid> starlineBid;
    private ArrayList<GeneralBid> generalBidList;

    public ArrayList<GeneralBid> getGeneralBidList() {
        return generalBidList;
    }

    public void setGeneralBidList(ArrayList<GeneralBid> generalBidList) {
        this.generalBidList = generalBidList;
    }

    private static UtilityClass instance;

    public ArrayList<StarlineBid> getStarlineBidList() {
        return this.starlineBid;
    }

    public void setStarlineBidList(ArrayList<StarlineBid> starlineBid) {
        this.starlineBid = starlineBid;
    }


    // restrict the constructor from being instantiated
    private UtilityClass(){}

    public static UtilityClass getInstance() {
        if(instance == null)
            instance = new UtilityClass();
        return instance;
    }
}
