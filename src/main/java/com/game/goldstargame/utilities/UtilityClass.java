/*
 * Holds one process-wide instance carrying starline and general bid lists that screens can share.
 * It also offers static helpers that track Firebase value listeners so a screen can remove all the
 * ones it added in one call. listen records each listener with its query before attaching it;
 * stopListening walks that same map, detaches every pair and empties it.
 */
package com.game.goldstargame.utilities;

import com.game.goldstargame.beans.GeneralBid;
import com.game.goldstargame.beans.StarlineBid;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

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

    /** Adds the listener to the query and keeps the pair, so that stopListening can remove it. */
    public static ValueEventListener listen(Map<ValueEventListener, Query> into, Query query, ValueEventListener listener) {
        // The map is keyed by listener, so registering the same listener on a second query keeps
        // only the later query.
        into.put(listener, query);
        return query.addValueEventListener(listener);
    }

    public static void stopListening(Map<ValueEventListener, Query> listening) {
        for (Map.Entry<ValueEventListener, Query> entry : listening.entrySet())
            entry.getValue().removeEventListener(entry.getKey());
        // Cleared after removal so the same map can be reused by later listen calls.
        listening.clear();
    }

    public static UtilityClass getInstance() {
        // Created on the first call and reused after that; the private constructor makes this the
        // only way to get an instance.
        if(instance == null)
            instance = new UtilityClass();
        return instance;
    }
}
