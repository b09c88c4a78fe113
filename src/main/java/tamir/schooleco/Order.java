/*
 * Buy order record with owner, item id, units still wanted, a claimable count, unit price and
 * reserved money. The constructor sets remaining to the requested amount and claimable to zero.
 */
package tamir.schooleco;

public class Order {
    public int id;
    public String ownerUuid;
    public String ownerName;
    public String itemId;
    public int remaining;
    public int claimable;
    public long priceEach;
    public long reservedMoney;

    public Order() {}

    public Order(int id, String ownerUuid, String ownerName, String itemId, int amount, long priceEach) {
        this.id = id;
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        this.itemId = itemId;
        this.remaining = amount;
        this.claimable = 0;
        this.priceEach = priceEach;
        // amount is widened to long before the multiply, so 64 items at 500 each reserve 32000
        // with no int overflow.
        this.reservedMoney = amount * priceEach;
    }

    public String displayName() {
        return itemId + " need " + remaining + " for $" + priceEach + " each";
    }
}
