/*
 * Holds all economy state that is saved to disk: balances keyed by UUID string, auctions, orders,
 * homes and the next id counters. After Gson loads it, fixNulls puts back any collection the JSON
 * set to null.
 */
package tamir.schooleco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EconomyData {
    public Map<String, Long> balances = new HashMap<>();
    public List<Auction> auctions = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Map<String, HomePosition> homes = new HashMap<>();

    public int nextAuctionId = 1;
    public int nextOrderId = 1;

    public void fixNulls() {
        if (balances == null) balances = new HashMap<>();
        if (auctions == null) auctions = new ArrayList<>();
        if (orders == null) orders = new ArrayList<>();
        if (homes == null) homes = new HashMap<>();

        // Id counters are kept at 1 or above, so a stored 0 or negative value becomes 1.
        if (nextAuctionId < 1) nextAuctionId = 1;
        if (nextOrderId < 1) nextOrderId = 1;
    }
}
