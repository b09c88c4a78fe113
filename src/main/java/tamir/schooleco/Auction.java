/*
 * Holds one auction listing as public fields (id, seller UUID string and name, offered
 * SimpleStack, price), with a no-argument constructor so Gson can rebuild it.
 */
package tamir.schooleco;

public class Auction {
    public int id;
    public String sellerUuid;
    public String sellerName;
    public SimpleStack stack;
    public long price;

    public Auction() {}

    public Auction(int id, String sellerUuid, String sellerName, SimpleStack stack, long price) {
        this.id = id;
        this.sellerUuid = sellerUuid;
        this.sellerName = sellerName;
        this.stack = stack;
        this.price = price;
    }
}
